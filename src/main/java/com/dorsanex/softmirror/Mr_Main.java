/*
 * Shows a full-screen mirror by opening the front-facing camera (or camera 0 when none faces
 * front), streaming its preview into a TextureView and flipping that view horizontally with a
 * matrix. Buttons pause the preview, toggle window brightness, cycle four zoom levels by rescaling
 * the view, and open a side menu for flipping, info and hiding icons. Saving is indirect: the save
 * button only raises saveMode, and a 500 ms timer posts to the main thread, where pictureCapture
 * grabs the frozen frame and writes a PNG. The Reverse, zoomLv and OnMenu flags are shared by all
 * handlers, which keep the view transform and button icons in step with them.
 */
package com.dorsanex.softmirror;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dorsanex.softmirror.data.Inter_V;
import com.dorsanex.softmirror.data.SingleMediaScanner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own SurfaceTextureListener, so the camera is opened and closed with the
 * TextureView's surface rather than in onResume or onPause.
 */
public class Mr_Main extends Activity implements TextureView.SurfaceTextureListener {

	private TextureView mTextureView;
	private Camera mCamera;
	/**
	 * Index handed to Camera.open; ChkCamera replaces the default 0 with a front camera index when
	 * one exists.
	 */
	private int cameraId = 0;
	/**
	 * Chosen preview size; a width of 0 means no size matched the screen ratio yet, which triggers
	 * the fallback in onSurfaceTextureAvailable.
	 */
	private int resWidth = 0;
	private int resHeight = 0;

	/**
	 * True while the camera preview runs; btCapture_listener flips it when pausing or resuming.
	 */
	private boolean OnPreview = true;
	private boolean OnLight = false;
	private boolean OnMenu = false;
	/**
	 * Starts true to match the mirrored transform set when the surface appears; pictureCapture and
	 * the zoom handler also read it.
	 */
	private boolean Reverse = true;
	/**
	 * Raised by the save button and consumed by TimerSave, which clears it before capturing.
	 */
	private boolean saveMode =false;
	private boolean iconMode = true;		//버튼아이콘 표시 / 숨김

	private ImageButton btCapture;
	private ImageButton btRight;
	private ImageButton btLeft;
	private ImageView ivMenuEdge;

	/* Right Menu */
	private Button btMenu1,btMenu2,btMenu3,btMenu4;
	private RelativeLayout lyMenu;
	private ImageButton btMenu;
	private ImageButton btSave;
	
	PackageInfo pinfo;

	private int cameraNum;
	/**
	 * Zoom step from 0 to 3; 0 is unscaled and the zoom button cycles 0, 1, 2, 3, 0.
	 */
	private int zoomLv = 0;
	
	private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
	WindowManager.LayoutParams lparam;
	private Window window;
	private Intent intent_close;

	/**
	 * Display size in pixels, filled in init; used for the aspect match and as the horizontal
	 * shift in the mirror and zoom matrices.
	 */
	int mWidth, mHeight;
	/**
	 * Created during field initialisation on the UI thread, so runnables that TimerSave posts run
	 * on the main thread, where views may be touched.
	 */
	private Handler Timer_handler = new Handler();
	private Timer saveTimer;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ly_main);

		// Runs before init so cameraId is settled before init registers the surface listener that
		// opens the camera.
		ChkCamera();
		
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onPause() {		
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
		Toast.makeText(this, "seccessful destroy camera", 3000).show();
		
		// Releases the camera if onSurfaceTextureDestroyed has not already; both paths null
		// mCamera, so whichever runs second does nothing.
		releaseCamera();
		// Stops the timer thread so TimerSave no longer posts work for a destroyed activity.
		saveTimer.cancel();
	}

	private void init() {
		
		mTextureView = findViewById(R.id.fl);
		btCapture = findViewById(R.id.btCapture);
		btRight = findViewById(R.id.btRight);
		btLeft = findViewById(R.id.btLeft);
		ivMenuEdge = findViewById(R.id.iv_menuedge);		

		btMenu1 = findViewById(R.id.btMenu1);
		btMenu2 = findViewById(R.id.btMenu2);
		btMenu3 = findViewById(R.id.btMenu3);
		btMenu4 = findViewById(R.id.btMenu4);
		lyMenu = findViewById(R.id.ly_RightMenu);
		btMenu = findViewById(R.id.btTopRight);
		btSave = findViewById(R.id.btsave);
		

		btCapture.setOnClickListener(btCapture_listener);
		btRight.setOnClickListener(btRight_listener);
		btLeft.setOnClickListener(btLeft_listener);
		btMenu.setOnClickListener(btMenu_listener);
		btMenu1.setOnClickListener(btMenu1_listener);
		btMenu2.setOnClickListener(btMenu2_listener);
		btMenu3.setOnClickListener(btMenu3_listener);
		btMenu4.setOnClickListener(btMenu4_listener);
		btSave.setOnClickListener(btSave_listener);

		// Built once and started from the back key whenever the rating prompt is not shown.
		this.intent_close= new Intent(this,Mr_Close.class);
		
		this.window = getWindow();
		this.lparam = getWindow().getAttributes();
		// 0.6 is the normal level that btRight_listener returns to; 1.0 is its bright level.
		lparam.screenBrightness = 0.6f;
		window.setAttributes(lparam);
		
		/*---- activity가 attach된 디스플레이의 크기를 구함 ---- */
		Inter_V.sc_path ="sdcard/DCIM/MirrorCamera/";
        Display display = getWindowManager().getDefaultDisplay();
         
        @SuppressWarnings("deprecation")
		Point size = new Point();
        // Size is read before setSurfaceTextureListener so onSurfaceTextureAvailable sees nonzero
        // mWidth and mHeight when it computes the ratio.
        display.getSize(size);
        mWidth = size.x;
        mHeight = size.y;
        
		mTextureView.setSurfaceTextureListener(this);
		
		 try { 
	    	  // pinfo supplies the version name shown in the info dialog of btMenu2_listener.
	    	  pinfo = getPackageManager().getPackageInfo(getPackageName(), 0); 
	     } catch (PackageManager.NameNotFoundException e) {
	    	 Log.e("error", e.getLocalizedMessage());
	     }
         
		 // Loads GiveStar before any back press can consult it.
		 restoreSetting();   //저장된 설정값 Read        
		 initCloseAd();
		 
		 saveTimer = new Timer();
        // First run after 1000 ms, then every 500 ms, so a save request is served within about
        // half a second.
        saveTimer.schedule(TimerSave, 1000, 500);
		// The third menu entry is hidden here, so its listener is reachable only if the button is
		// shown again.
		btMenu3.setVisibility(View.GONE);
		
		CamPreviewSize();
	}
	
	public void CamPreviewSize(){

	}

	/*-------- 닫기 광고 생성 ----------------*/
	public void initCloseAd() {
		
		// The AdView is kept in a static field of Inter_V where other classes can reach it, and
		// its request is issued at once.
		Inter_V.closeadView = new AdView(this);
        Inter_V.closeadView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        
        Inter_V.closeadView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        AdRequest adRequest = new AdRequest.Builder().build();
        Inter_V.closeadView.loadAd(adRequest);
	}

	/*---------------------------- 카메라 관련 ---------------------------------*/
	private void ChkCamera() {

		// Every camera is scanned, so if a device has several front cameras, the last one found
		// wins. If there is no front camera, cameraId stays 0.
		cameraNum = Camera.getNumberOfCameras();

		// scan for the available cameras
		for (int camIdx = 0; camIdx < cameraNum; camIdx++) {
			// getCameraInfo overwrites the shared cameraInfo object on each pass, so only the
			// facing read right after the call is meaningful.
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				try {
					cameraId=camIdx;
				} catch (RuntimeException e) {
					Toast.makeText(this, "This Device have not camera", Toast.LENGTH_LONG).show();
					this.finish();
				}
			}
		}
	}


	public void pictureCapture(){
		Bitmap Rshot = null;
		FileOutputStream stream = null;
		Calendar cal = Calendar.getInstance();  
		
		mTextureView.setDrawingCacheEnabled(true);   
		// getBitmap returns a new bitmap of the texture's current frame at the view's size; while
		// paused that is the frozen frame.
		Bitmap screenshot = mTextureView.getBitmap();
		/* 좌우 반전된 사진을 보정하기 위한 변수 Rshot */
		
		if (Reverse == true){
			Matrix matrix = new Matrix();
			// preScale(-1, 1) mirrors horizontally; createBitmap shifts the result back into
			// bounds, so the saved image has the original width and height.
			matrix.preScale(-1, 1);
			Rshot = Bitmap.createBitmap(screenshot,0,0,screenshot.getWidth(),screenshot.getHeight(),matrix,false);
		}
		String pathS="";
		boolean saved = false;
		try {    
			System.out.println("mirrorapp ---------- filestream tttttttr - "+Inter_V.sc_path+"mirror" + cal.get(Calendar.HOUR_OF_DAY)+cal.get(Calendar.MINUTE)+cal.get(Calendar.SECOND));
			File dir = new File(Inter_V.sc_path);
			// mkdirs creates any missing folders and just returns false when they exist, which is
			// ignored.
			dir.mkdirs();
			// Hour, minute and second take two digits each. For example, 9:05:07 gives
			// "mirror090507.png". Two saves within the same second write to the same file.
			pathS = Inter_V.sc_path + "mirror" + String.format("%02d%02d%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND)) + ".png";
			// If the stream cannot be opened, it stays null, the compress call below fails inside
			// its own catch, and saved stays false.
			stream = new FileOutputStream(pathS);
		} catch (FileNotFoundException e) {        
			System.out.println("mirrorapp ---------- filestreamError - " + e.getMessage());
		}
		try{
			if (Reverse == true){
				// compress returns true only when the PNG was written; the quality 100 has no
				// effect for the lossless PNG format.
				saved = Rshot.compress(Bitmap.CompressFormat.PNG, 100, stream);
			}else{
				saved = screenshot.compress(Bitmap.CompressFormat.PNG, 100, stream);
			}
		}catch(Exception e){}
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace(); 
		} 
		
		try{
			// Drawing cache and bitmaps are freed whether or not the save succeeded, before the
			// result is reported.
			mTextureView.setDrawingCacheEnabled(false);
			mTextureView.destroyDrawingCache();
			
			screenshot.recycle();
			Rshot.recycle();
		}catch(Exception e){
			System.out.println("mirrorapp error - "+e.getMessage());
		}

		// On failure the user sees an error and no media scan is started.
		if (!saved){
			Toast.makeText(this, getString(R.string.msg_save_fail), Toast.LENGTH_LONG).show();
			return;
		}
		//갤러리에 캡쳐된 화면을 넣음
		new SingleMediaScanner(this, new File(pathS));
		Toast.makeText(this, getString(R.string.msg_save), Toast.LENGTH_SHORT).show();
	}	


	/*---------------------------- TextureView 관련 ---------------------------------*/
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		
	    // The camera is opened here rather than in onCreate because the preview needs this
	    // SurfaceTexture; cameraId was chosen earlier by ChkCamera.
	    mCamera = Camera.open(cameraId);
		
	    //-- 미러화면 생성 --
		Matrix matrix = new Matrix();
        // Scale by -1 maps x to -x, then the shift by width brings it back: x=0 lands at width,
        // x=width lands at 0.
        matrix.setScale(-1f, 1f);
        matrix.postTranslate(width, 0);
	    mTextureView.setTransform(matrix);	
	    
	    //-- 화면사이즈에 따라 적합한 카메라 해상도를 찾음 --
	    Camera.Parameters parameters = mCamera.getParameters();
	    // Screen ratio is width/height, but each preview size is tested as height/width because
	    // sizes are landscape and the display is rotated by 90 below. Example: a 1080x1920 screen
	    // gives 0.5625, and 1920x1080 gives 1080/1920 = 0.5625, a match. Only exact float equality
	    // counts.
	    float CamRatio = (float)mWidth/(float)mHeight;
	    
	   //-- 프리뷰 사이즈 조회 및 선택 --
	    List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();
	    
		 for (Camera.Size size : previewSizeList) {
			 
				 System.out.println("##tttttt width: "+size.width + "("+mWidth + ")" +" / height :" + size.height + "("+ mHeight + ")" +" - "+CamRatio + " / " +(((float)size.height) / ((float)size.width)));
				 
				 float PreRatio = ((float)size.height) / ((float)size.width);
				 
				 // The first matching size in the camera's list order wins.
				 if (CamRatio == PreRatio){
					 resWidth=size.width;
					 resHeight=size.height;
						break;
				 }
		 }
		 // With no exact ratio match, the first supported size is used.
		 if (resWidth == 0 ){
			Camera.Size size = previewSizeList.get(0);
			resWidth=size.width;
			resHeight=size.height; 
		 }
		 parameters.setPreviewSize(resWidth,resHeight);
		 
		 mCamera.setParameters(parameters);
		 // Rotates preview output 90 degrees for the portrait screen; the inverted ratio test
		 // above depends on this rotation.
		 mCamera.setDisplayOrientation(90);
		
		try {  
			// The texture must be attached before startPreview; on IOException the error is logged
			// and no preview runs.
			mCamera.setPreviewTexture(surfaceTexture);
			mCamera.startPreview(); 
			
		} catch (IOException e) {
			Log.e("camera-reverse", e.getMessage());
		}
		
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture,  int width, int height) {
		
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		if(mCamera !=null){
	        // Call stopPreview() to stop updating the preview surface.
	        mCamera.stopPreview();
	 
	        // Release the camera for use by other applications.
	        mCamera.release();
	        mCamera = null;
		}    	
    	// Returning true lets the TextureView release the SurfaceTexture itself.
    	return true;    	
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		
	}

	private void releaseCamera(){

	    if (mCamera != null){
	    	
		        // Unlike onSurfaceTextureDestroyed, this path releases without calling stopPreview
		        // first.
		        mCamera.setPreviewCallback(null);
		        mCamera.release();        // release the camera for other applications
		        mCamera = null;
	    }
	}


	/*-------------------------시작 Button클릭 가로화면 --------------------------*/
	/** 화면일시 정지 */
	View.OnClickListener btCapture_listener = new View.OnClickListener() {
		@Override
		
		public void onClick(View v) {
			
			if (OnPreview){
				// stopPreview leaves the last frame on the TextureView, which is what
				// pictureCapture reads; the save button is shown only while paused.
				mCamera.stopPreview();
				btCapture.setImageResource(R.drawable.icon_play);
				btSave.setVisibility(View.VISIBLE);
				
				Animation animS = AnimationUtils.loadAnimation(Mr_Main.this, R.anim.anim_save); 
				btSave.startAnimation(animS);
				OnPreview = false;
			}else{
				mCamera.startPreview();
				btCapture.setImageResource(R.drawable.icon_pause);
				btSave.setVisibility(View.GONE);
				OnPreview = true;
			}			
		}

	};

	/** 화면밝게 */
	View.OnClickListener btRight_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Two-state toggle on the same lparam object taken in init, so each change is written
			// back to the window.
			if (OnLight ==false){
				OnLight =true;	
				lparam.screenBrightness = 1.0f;
				window.setAttributes(lparam);
				btRight.setImageResource(R.drawable.icon_light_on);
			}else{
				OnLight =false;			
				lparam.screenBrightness = 0.6f;
				window.setAttributes(lparam);
				btRight.setImageResource(R.drawable.icon_light);
			}			
		}
	};

	/** 줌인*/
	View.OnClickListener btLeft_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Rx and Ry are the scale factors and Sy the vertical shift; all start at the unzoomed
			// values.
			float Rx =1.0f;
			float Ry =1.0f;
			float Sy =0.0f;

			/*--------줌확대 관련 --------------------------*/
			switch(zoomLv){
				case	0  :	
						btLeft.setImageResource(R.drawable.icon_zoom_on1);
						zoomLv =1;
						Rx =1.2f;
						Ry =1.2f;
						// The vertical shift centres the zoom: scaling height by 1.2 adds 0.2 of
						// the height, and half of that is moved up. With mHeight 1920, Sy is -192.
						// Levels 2 and 3 follow the same rule: 1.4 with 0.2 and 1.8 with 0.4.
						Sy=(float)-(mHeight*0.1);
						break;
				case	1  :	
						btLeft.setImageResource(R.drawable.icon_zoom_on2);
						zoomLv =2;
						Rx =1.4f;
						Ry =1.4f;
						Sy=(float)-(mHeight*0.2);
						break;
				case	2  :	
						btLeft.setImageResource(R.drawable.icon_zoom_on3);
						zoomLv =3;
						Rx =1.8f;
						Ry =1.8f;
						Sy=(float)-(mHeight*0.4);
						break;						
				case	3  :	
						btLeft.setImageResource(R.drawable.icon_zoom);
						zoomLv =0;
						Rx =1.0f;
						Ry =1.0f;
						Sy=0;					
						break;				
			}
			
			Matrix matrix = new Matrix();
			// When mirrored, the x scale is negated and shifted right by mWidth. At 1.2, x=0 lands
			// at mWidth and x=mWidth lands at -0.2*mWidth, so the extra width spills off the left
			// edge; unmirrored it spills off the right.
			if (Reverse ==true){Rx=Rx*-1;}
	        matrix.setScale(Rx,Ry);
	        if (Reverse ==true){
	        	matrix.postTranslate(mWidth,Sy);
	        }else{
	        	matrix.postTranslate(0,Sy);
	        }
		    // The whole transform is replaced, which is why mirroring is rebuilt here on every
		    // zoom step.
		    mTextureView.setTransform(matrix);
		}
	};

	/* 메뉴*/
	View.OnClickListener btMenu_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Menu layout and its edge image are shown and hidden together, and the menu icon
			// tracks OnMenu.
			if (OnMenu ==false){			
				btMenu.setImageResource(R.drawable.icon_menu_on);
				lyMenu.setVisibility(View.VISIBLE);
				ivMenuEdge.setVisibility(View.VISIBLE);
				
				OnMenu =true;				
			}else{
				btMenu.setImageResource(R.drawable.icon_menu);
				lyMenu.setVisibility(View.GONE);
				ivMenuEdge.setVisibility(View.GONE);
				
				OnMenu =false;					
			}			
		}
	};

	
	/*---------- 메뉴 버튼 클릭 시작 -------------*/
	// 반전
	View.OnClickListener btMenu1_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Zoom is reset because the new matrix drops any scale; the next zoom press then
			// starts again at level 1.
			btLeft.setImageResource(R.drawable.icon_zoom);	//zoom 초기화
			zoomLv = 0;
			
			Matrix matrix = new Matrix();
			if (Reverse ==true){
		        matrix.setScale(1f,1f);
		        Reverse =false;	
		        Toast.makeText(Mr_Main.this, getString(R.string.msg_mirror), Toast.LENGTH_SHORT).show();
			}else{
		        matrix.setScale(-1f,1f);
		        // Uses the display width, while onSurfaceTextureAvailable shifts by the surface
		        // width; the two agree only when the view spans the display width.
		        matrix.postTranslate(mWidth,0);
		        Reverse =true;
		        Toast.makeText(Mr_Main.this, getString(R.string.msg_reverse), Toast.LENGTH_SHORT).show();
			}
		    mTextureView.setTransform(matrix);
		    
			btMenu.setImageResource(R.drawable.icon_menu);
			lyMenu.setVisibility(View.GONE);
			ivMenuEdge.setVisibility(View.GONE);
			OnMenu =false;				
		}
	};
	
	// 정보
	View.OnClickListener btMenu2_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
				
	        //------ 다이얼로그 표시 -------
			AlertDialog.Builder builder=new AlertDialog.Builder(Mr_Main.this);
	        builder.setIcon(R.drawable.ic_launcher);
	        builder.setTitle(getString(R.string.app_name));
	        builder.setMessage(getString(R.string.msg_info)+"  v. "+pinfo.versionName +"\n"+getString(R.string.msg_star)+Inter_V.LICENCE);
	        builder.setPositiveButton(getString(R.string.btn_star), new DialogInterface.OnClickListener()
	        {@Override
	        	public void onClick(DialogInterface dialog,int which){
	        	// The key is persisted and Inter_V.GiveStar set together, so the back-key prompt
	        	// stops now and restoreSetting reads the same value on the next start.
	        	SharedPreferences prefs = getSharedPreferences(Inter_V.PREF_NAME, MODE_PRIVATE);
	    	    SharedPreferences.Editor editor = prefs.edit();
	    	    editor.putBoolean("SWITCH_GIVESTAR", true);  	
	    	    
	    	    Inter_V.GiveStar =true;	
	    	    
	    		editor.commit();		
	    		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.dorsanex.softmirror"));
	    		
	    		Toast.makeText(Mr_Main.this, getString(R.string.msg_star_ok), Toast.LENGTH_LONG).show();
	    		startActivity(intent);	          
	        	}});
	        
	        builder.setNegativeButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener()
	        {@Override
	        	public void onClick(DialogInterface dialog,int which){
	            }});
	        
			builder.show();
			
			// Like every menu entry, this closes the side menu as soon as its action starts.
			btMenu.setImageResource(R.drawable.icon_menu);
			lyMenu.setVisibility(View.GONE);
			ivMenuEdge.setVisibility(View.GONE);
			OnMenu =false;				
		}
	};
	
	// 광고
	View.OnClickListener btMenu3_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.dorsanex.softmirrorpro"));
			startActivity(intent);			
			
			btMenu.setImageResource(R.drawable.icon_menu);
			lyMenu.setVisibility(View.GONE);
			ivMenuEdge.setVisibility(View.GONE);
			OnMenu =false;				
		}
	};

	// 아이콘 숨김
	View.OnClickListener btMenu4_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Hides only the three main buttons; the menu button stays so the icons can be brought
			// back.
			if (iconMode){
				btCapture.setVisibility(View.GONE);
				btLeft.setVisibility(View.GONE);
				btRight.setVisibility(View.GONE);
				iconMode = false;
			}else{
				btCapture.setVisibility(View.VISIBLE);
				btLeft.setVisibility(View.VISIBLE);	
				btRight.setVisibility(View.VISIBLE);
				iconMode = true;
			}
			
			btMenu.setImageResource(R.drawable.icon_menu);
			lyMenu.setVisibility(View.GONE);
			ivMenuEdge.setVisibility(View.GONE);
			OnMenu =false;				
		}
	};

	
	View.OnClickListener btSave_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only raises the flag; the capture runs on the next TimerSave tick on the main
			// thread.
			Toast.makeText(Mr_Main.this, getString(R.string.msg_wait), Toast.LENGTH_LONG).show();			
			saveMode =true;
		}
	};
	
	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

		public void onShutter() {
			Log.e("shutterCallback","shutterCallback"); 
		}
	};

  
	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {

		public void onPictureTaken(byte[] data, Camera camera) {

			Log.e("rawCallback","rawCallback"); 


		}
	};

	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

		public void onPictureTaken(byte[] data, Camera camera) { 
		Log.e("jpegCallback","jpegCallback");

		// Decodes the JPEG bytes to a Bitmap, then re-encodes them at quality 100 into test.jpg
		// inside the folder below.
		Bitmap picture = BitmapFactory.decodeByteArray(data, 0,data.length);
		try {
		File dir=new File("/path");
		dir.mkdirs(); 

		File f2 = new File(dir, "test.jpg"); 
		FileOutputStream fOut2 = new FileOutputStream(f2); 
		picture.compress(Bitmap.CompressFormat.JPEG, 100, fOut2);
		fOut2.flush();
		fOut2.close();
		picture.recycle();
		}
		catch(FileNotFoundException e){
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();
		}

		}
		};

		//이미지 자동 기억 Timer 동작
		private TimerTask TimerSave = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread; posting moves the check to the main
				// thread because pictureCapture touches views and shows Toasts.
				Timer_handler.post(new Runnable() { 
					public void run() {
						
						if (saveMode == true){
							// The flag is cleared before capturing so one press yields one saved
							// file.
							saveMode = false;
							pictureCapture();
						}
						
					} 
				});
			}
		};
	
	
	/*---------------------------- 기타 ---------------------------------*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With the menu open, back only closes the menu.
			if (OnMenu ==true){
				 btMenu.setImageResource(R.drawable.icon_menu);
			 	lyMenu.setVisibility(View.GONE);
			 	ivMenuEdge.setVisibility(View.GONE);
			 	OnMenu =false;
			 	
			}else {		
				
				//------ 랜덤 출력 ------
				int rnd = (int)(Math.random() * 10)+1;
				
				// The prompt appears only while GiveStar is false; otherwise back opens the close
				// screen.
				if (Inter_V.GiveStar == false && rnd <5){
					AlertDialog.Builder builder=new AlertDialog.Builder(this);
			        builder.setMessage(getString(R.string.msg_star));
			        builder.setPositiveButton(getString(R.string.btn_star), new DialogInterface.OnClickListener()
			        {@Override
			        	public void onClick(DialogInterface dialog,int which){
			        	SharedPreferences prefs = getSharedPreferences(Inter_V.PREF_NAME, MODE_PRIVATE);
			    	    SharedPreferences.Editor editor = prefs.edit();
			    	    editor.putBoolean("SWITCH_GIVESTAR", true);  	    
			    	    
			    		editor.commit();	
			    		Inter_V.GiveStar = true;
			    		
			    		Toast.makeText(Mr_Main.this, getString(R.string.msg_star_ok), Toast.LENGTH_LONG).show();
			    		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.dorsanex.softmirror"));
			    		startActivity(intent);			          
			        	}});
			        
			        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
			        {@Override
			        	public void onClick(DialogInterface dialog,int which){
			        		// Declining leaves the app fully: the task moves back, the activity
			        		// finishes and System.exit ends the process.
			        		dialog.cancel();
			        		moveTaskToBack(true);
			        		finish();
			        		System.exit(0);
			            }});				

					builder.show();		
				}else{
					// The close screen is started on top; this activity is not finished here.
					startActivity(intent_close);					
				}
			}
			
			break;
		}
		// Only the back key is consumed; other keys, such as volume, go on to the system.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);   	
	}  

	/*--------환결설정 값 read --------*/
	private void restoreSetting() {   
		SharedPreferences prefs = getSharedPreferences(Inter_V.PREF_NAME, MODE_PRIVATE);		
		// Defaults to false when the key is absent, as on a first run.
		Inter_V.GiveStar = prefs.getBoolean("SWITCH_GIVESTAR", false);

	}
}
