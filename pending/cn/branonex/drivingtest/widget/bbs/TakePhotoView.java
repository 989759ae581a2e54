/*
 * Provides a photo-attachment strip with a camera button, a gallery button and a horizontal list
 * of chosen images backed by a PhotoAdapter. A click on either button goes to an ImagePicker,
 * unless the adapter already holds nine items. The host must forward onActivityResult so the
 * picker can hand results to its TakePhotoPickerCallback. Callers read the chosen images as a list
 * or as one comma-joined string, and clearImages empties the strip.
 */
package cn.branonex.drivingtest.widget.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.PhotoAdapter;
import cn.branonex.drivingtest.utils.ImagePicker;
import cn.branonex.drivingtest.utils.ToastUtil;
import cn.branonex.drivingtest.widget.listview.HorizontalListView;

import java.io.File;
import java.util.List;

public class TakePhotoView extends LinearLayout implements View.OnClickListener{

    private View rootView,cameraButton,photoButton;
    private HorizontalListView photoList;
    PhotoChangeListener changeListener;
    private ImagePicker photoPicker;
	/**
	 * Resolved under the external storage root when the instance is created; the two-argument
	 * constructor creates the directory with ensureDirectory.
	 */
	private String cacheDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cheluncache/submit";
	private File cacheDir;
    PhotoAdapter adapter;

    public TakePhotoView(Context context) {
		super(context);
        initView(context);
	}
    
	public TakePhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initView(context);
        cacheDir = ensureDirectory(cacheDirPath);
	}
	
	/**
	 * mkdirs also creates any missing parent folders; the File is returned whether or not the
	 * directory exists afterwards.
	 */
	private File ensureDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
    
	/**
	 * Replaces the picker and its callback. initView passes the context, and a host can call this
	 * again with another start object, after which onActivityResult goes to the new picker.
	 */
	public void setStartObject(Object startObject) {
        photoPicker = new ImagePicker(startObject);
        photoPicker.setCallback(new TakePhotoPickerCallback(this));
    }

    /**
     * Field initializers run before the constructor body, so the handler exists before initView.
     * Handler(Callback) binds to the Looper of the constructing thread, so the view must be
     * created on a looper thread such as the UI thread.
     */
    Handler handler = new Handler(new TakePhotoHandlerCallback(this));

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.forum_camara_widget, null);
        cameraButton = rootView.findViewById(R.id.camara_view);
        photoButton = rootView.findViewById(R.id.photo_view);
        photoList = (HorizontalListView) rootView.findViewById(R.id.horizontalListView);
        addView(rootView);
        cameraButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        adapter = new PhotoAdapter(context,this);
        photoList.setAdapter(adapter);
        setStartObject(context);
    }

	@Override
	public void onClick(View v) {
        // Nine photos is the cap: once the adapter holds 9 items, neither button opens the picker
        // and a toast reports the limit.
        if(adapter.getCount() >= 9){
            ToastUtil.show(getContext(),"最多只能上传9张图片");
        }else{
            if(v==cameraButton){
                photoPicker.takePhoto();
            }else if(v==photoButton){
                photoPicker.pickPhoto();
            }
        }

	}

	/**
	 * The host activity or fragment has to forward its result here; otherwise the picker never
	 * receives what the camera or gallery returned.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		photoPicker.onActivityResult(requestCode, resultCode, data);
	}
	
	
	public List<String> getImgUris() {
		List<String> list = adapter.getImageUris();
		return list;
	}
	
	public interface PhotoChangeListener {
		public void onPhotoCountChanged(int resultCode, int selectPosition);

		void onPhotoAdded(int resultCode, String imagePath);
	}

	public PhotoChangeListener getChangeListener() {
		return changeListener;
	}


	public void setChangeListener(PhotoChangeListener changeListener) {
		this.changeListener = changeListener;
	}

    /**
     * Every URI is followed by a comma, including the last: [a.jpg, b.jpg] yields a.jpg,b.jpg,
     * with a trailing comma. It returns null, not an empty string, when there are no images.
     */
    public String joinImageUris() {
        List<String> imgURIs = this.getImgUris();
        if (imgURIs == null || imgURIs.size() == 0) {
            return null;
        }
        StringBuffer imgURIString = new StringBuffer();
        for (int i = 0; i < imgURIs.size(); i++) {
            imgURIString.append(imgURIs.get(i)).append(",");
        }
        return imgURIString.toString();
    }

    /**
     * Clears the list returned by getImageUris in place, then resets the adapter and refreshes the
     * strip.
     */
    public void clearImages() {
        adapter.getImageUris().clear();
        adapter.reset();
        adapter.notifyDataSetChanged();
    }
}
