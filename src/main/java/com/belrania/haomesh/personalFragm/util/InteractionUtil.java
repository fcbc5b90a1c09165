/*
 * Starts the camera or the gallery picker for a host Activity and turns the returned result into
 * an image file path. On the camera path, doPickPhotoAction or doPickPhotoTest checks that
 * external storage is mounted, then doTakePhoto creates the folders, stores a new name in the
 * static FileName and launches a capture intent under CAMERA_WITH_DATA. On the gallery path,
 * doPickPhotoFromGallery launches a pick intent under PHOTO_PICKED_WITH_DATA. The host then passes
 * the request code and result intent to getPickedPath, which rebuilds the photo path from FileName
 * and compresses it, or looks up the picked image's file path in the media store. cameraMethod is
 * a separate capture path with its own folder and request code.
 */
package com.belrania.haomesh.personalFragm.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InteractionUtil {
	/**
	 * Host activity, used to start activities for result, show toasts and query the media store.
	 */
	Activity context;
	public InteractionUtil(Activity context){
		this.context = context;
	}
	
	  /** 拍照标识 */
	   public final static int RESULT_CAPTURE_IMAGE = 1; 
	   public final static int REQUEST_CODE_TAKE_VIDEO = 2;
    
	    /**
	     * Static, so the name set by doTakePhoto is still there when the result arrives;
	     * getPickedPath and right build their paths from it and need doTakePhoto to have run
	     * first.
	     */
	    public static String FileName;
	    
	    /** 请求码 **/
	    public static final int PHOTO_PICKED_WITH_DATA = 3021;
	    /**
	     * The host receives these request codes in its result callback, and getPickedPath branches
	     * on them.
	     */
	    public static final int CAMERA_WITH_DATA = 3023;
	    
	    
	    /**拍照图片路径**/
	   public File mCurrentPhotoFile;

// 照相获取图片
    	public final static File PHOTO_DIR = new File(     
    	      Environment.getExternalStorageDirectory() + "/haomesh/old");    
    	
    	/**
    	 * Compressed copies of captured photos are written here, under the same file name they
    	 * have in PHOTO_DIR.
    	 */
    	public final static File PHOTO_NEW = new File(     
      	      Environment.getExternalStorageDirectory() + "/haomesh/new"); 
    	
	/** 弹出拍照或从相册选择的对话框 */     
	public void doPickPhotoAction() {      
		// The positive button takes a photo and the negative button picks from the gallery; each
		// button closes the dialog first.
		new AlertDialog.Builder(context).setTitle("获取图片").setPositiveButton("拍照", new DialogInterface.OnClickListener() {     
		@Override     
		public void onClick(DialogInterface dialog, int which) {     
		dialog.dismiss();     
		// 检查是否有SD可以存储     
		if (Environment.getExternalStorageState()     
		.equals(Environment.MEDIA_MOUNTED)) {     
		doTakePhoto();     
		} else {     
		Toast.makeText(context, "没有SD卡",     
		Toast.LENGTH_LONG).show();     
		}     
		}     
		}).setNegativeButton("从相册中选择", new DialogInterface.OnClickListener() {     
		@Override     
		     public void onClick(DialogInterface dialog, int which) {    
		      //点击操作事件     
		      dialog.dismiss();    
		      doPickPhotoFromGallery();     
		     }      
		}). show();  
		}     

	/**
	 * Same camera path as the dialog's positive button, but without asking the user.
	 */
	public void doPickPhotoTest(){
		if (Environment.getExternalStorageState()     
		.equals(Environment.MEDIA_MOUNTED)) {     
		doTakePhoto();     
		} else {     
		Toast.makeText(context, "没有SD卡",     
		Toast.LENGTH_LONG).show();     
		}     
	}
	/**   
	* 拍照获取图片   
	*/      
	protected void doTakePhoto() {   
		
	 try {    

	  // PHOTO_NEW is created only in this branch, together with PHOTO_DIR.
	  if (!PHOTO_DIR.exists()) {    
	   boolean iscreat = PHOTO_DIR.mkdirs();    
	   PHOTO_NEW.mkdirs();
	   System.out.println("YAO"+iscreat); 
	  }  



	  // The name is the millisecond clock value, so a clock reading of 12345 gives "12345.jpg";
	  // two photos taken in the same millisecond would get the same name.
	  FileName =  
	    System.currentTimeMillis() + ".jpg";  
	  mCurrentPhotoFile = new File(PHOTO_DIR, FileName);    
	   
	  // The camera app writes the full image to this file through EXTRA_OUTPUT, so the camera case
	  // does not read the result intent.
	  final Intent intent = getTakePickIntent(mCurrentPhotoFile); 
	   
	  // A device with no activity that handles the capture intent throws
	  // ActivityNotFoundException, which is caught below and shown as a toast.
	  context.startActivityForResult(intent, CAMERA_WITH_DATA);     
	   
	 } catch (ActivityNotFoundException e) {    
	  Toast.makeText(context, "photoPickerNotFoundText",     
	    Toast.LENGTH_LONG).show();    
	 }    
	   
	}     


	/**   
	* 用于拍照的Intent   
	* @param f   
	* @return   
	*/  
	public static Intent getTakePickIntent(File f) { 
	 
	 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);    
	 intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));    
	 return intent;     
	}  


	/**
	 * @return 返回文件名称,精确到秒
	 * */
	private String getPhotoFileName() {   
	 Date date = new Date(System.currentTimeMillis());   
	 // The quoted IMG is output as literal text, followed by the current date and time to the
	 // second.
	 SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH:mm:ss");    
	 return dateFormat.format(date) + ".jpg";     
	}

	/**
	 * 从相册选取图片
	 */
	protected void doPickPhotoFromGallery() { 

	 try {    
	  // Launch picker to choose photo    
	  final Intent intent = getPhotoPickIntent();     
	   
	  // The picked image's content URI comes back in the result intent and is resolved by getPath.
	  context.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);     
	  System.out.println("传值了"+intent);
	 } catch (ActivityNotFoundException e) {     
	  Toast.makeText(context, "photoPickerNotFoundText",     
	    Toast.LENGTH_LONG).show();   
	  
	  System.out.println("没有找到Activity");
	 }      
	}  
	
	/** 
	* 选择图片 
	* @return 
	*/ 
	public static Intent getPhotoPickIntent() { 
	 Intent intent = new Intent(Intent.ACTION_PICK, null); 
	 // ACTION_PICK over the external images collection, restricted to image MIME types.
	 intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); 
	 return intent; 
	}
	
	/**
	 * 拍照或相册返回的图片路径: 拍的照片压缩后存入PHOTO_NEW; 没有图片或压缩失败时为null
	 */
	public String getPickedPath(int requestCode, Intent data) {
		if (requestCode == CAMERA_WITH_DATA) {
			File photoFile = new File(PHOTO_DIR, FileName);
			File compressedFile = new File(PHOTO_NEW, FileName);
			// If no file exists at the expected path, there is no photo and the method returns
			// null.
			if (!photoFile.exists()) {
				return null;
			}
			// Returns the compressed copy's path only when compressPic reports success; the
			// original stays in PHOTO_DIR.
			return new CompressPicUtil().compressPic(photoFile.getAbsolutePath(), compressedFile.getAbsolutePath()) ? compressedFile.getAbsolutePath() : null;
		}
		// Any other request code gives null.
		return requestCode == PHOTO_PICKED_WITH_DATA ? getPath(data.getData()) : null;
	}

	public String getPath(Uri uri) { 
		String[] projection =  {MediaStore.Images.Media.DATA }; 
		// Projects only the DATA column, so for a gallery URI the first row holds the image's file
		// path.
		Cursor cursor = context.managedQuery(uri, projection, null, null, null); 
		int column_index =  
		cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
		cursor.moveToFirst(); 
		return cursor.getString(column_index); 
		} 

	protected String getLatestImage() {  
    String latestImage = null;  
    String[] items = { MediaStore.Images.ImageColumns._ID,  
            MediaStore.Images.ImageColumns.DATA };  
    // Sorted by _ID descending, so the first row is the image with the highest id.
    Cursor cursor = context.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
            items, null, null, MediaStore.Images.ImageColumns._ID + " desc");  
  
    if ((cursor != null) && (cursor.getCount() > 0)) {  
        cursor.moveToFirst();  
        cursor.moveToFirst();  
        // The loop runs at most once, so only the first row is read; index 1 is DATA because of
        // the order of items.
        for (int i = 0; i < 1; i++) {  
            if (cursor.isAfterLast()) {  
                break;  
            }  
            latestImage = cursor.getString(1);  
            cursor.moveToNext();  
        }  
    }  
    return latestImage;  
}  

	public Bitmap bm;
	public float scaleW = 1;
	public float scaleH = 1;
	/**
	 * Decodes the photo named by FileName in PHOTO_DIR at full size into bm; if the file is
	 * missing it shows a toast and leaves bm unchanged.
	 */
	public void right() {
	File f = new File(PHOTO_DIR,     
		FileName);    
	if (f.exists()) {    
		bm = BitmapFactory.decodeFile(f.getAbsolutePath()); 
	} else {    
		Toast.makeText(context, "文件不存在！",     
		Toast.LENGTH_SHORT).show();     
	}     

	}     

	public float curDegrees = 90;   
	/**首次打开照片*/
	public boolean isFirstTime = false;
	public String strImgPath = "";
	public static String strVideoPath = "";    //视频保存整个路径  
	public static String strRecorderPath = "";//音频保存的整个路径
	/**
	 * Saves the photo into the CONSDCGMPIC folder under a yyyyMMddHHmmss.jpg name and returns with
	 * RESULT_CAPTURE_IMAGE, which getPickedPath does not handle.
	 */
	public void cameraMethod() {  
		    Intent intent = new Intent();    
		    //调用照相机    
		    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);    
		    
		    strImgPath = Environment.getExternalStorageDirectory().toString()    
		      + "/CONSDCGMPIC";// 存放照片的文件夹    
		    String fileName = "";    
		    Date date = new Date();    
		    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");    
		    fileName = format.format(date);    
		    fileName += ".jpg";// 照片命名    
		    File out = new File(strImgPath);    
		    if (!out.exists()) {    
		     out.mkdirs();    
		    }    
		    out = new File(strImgPath, fileName);    
		    // strImgPath first holds the folder and is then reassigned here to the photo's
		    // absolute path, which callers read after the capture.
		    strImgPath = strImgPath + File.separator + fileName;// 该照片的绝对路径    
		    Uri uri = Uri.fromFile(out);    
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);    
		    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);    
		    context.startActivityForResult(intent, RESULT_CAPTURE_IMAGE);    
		  }

}
