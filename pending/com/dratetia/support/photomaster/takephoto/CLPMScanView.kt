/*
 * A camera capture view: it shows the legacy Camera preview in a SurfaceView and lays a mask image
 * over it that marks the area for the current photo. Views are inflated only once camera
 * permission is present; without it a PermissionRetryTask is posted. The surface callbacks open,
 * orient and size the camera, draw the mask for currentIndex, and start the preview. cropWidth,
 * cropHeight and cropRect are shared by the sizing and mask code, and surfaceCreated replaces them
 * with the view's own size. The host CameraActions supplies a mask resource for each index and
 * receives errors, and captured data goes to PictureCallbackImpl.
 */
package com.dratetia.support.photomaster.takephoto

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera
import android.hardware.Camera.CameraInfo
import android.hardware.Camera.Parameters
import android.os.Build
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.RequiresApi

import com.dratetia.support.clutils.utils.DensityUtils
import com.dratetia.support.clutils.utils.RomUtils
import com.dratetia.support.photomaster.R
import com.dratetia.support.photomaster.camera.CameraActions
import com.dratetia.support.photomaster.camera.CameraAvailability

/**
 * @title 拍摄照片的view
 */
class CLPMScanView : FrameLayout, SurfaceHolder.Callback {

    /**
     * Passed to actions.getMaskResId to pick the mask. It starts at 0 and only
     * advanceAndRestartPreview increments it.
     */
    private var currentIndex = 0//当前正在拍摄的照片序号
    var actions: CameraActions? = null
        set(value) {
            // The view is made visible only while no camera is open; surfaceCreated sets it to
            // GONE when no camera is returned.
            if (value != null && camera == null) visibility = View.VISIBLE
            field = value
        }

    private var camera: Camera? = null
    /**
     * The same id is used for Camera.open and Camera.getCameraInfo, so the orientation is computed
     * for the camera that is actually opened.
     */
    private var cameraId = CameraInfo.CAMERA_FACING_BACK
    private lateinit var surfaceView: SurfaceView
    private lateinit var maskView: ImageView
    /**
     * The focus result is ignored; a tap on the preview only triggers one focus pass.
     */
    private val autoFocusCallback = Camera.AutoFocusCallback { _, _ -> }
    private val pictureCallback = PictureCallbackImpl(this)
    /**
     * These start at 1, then take the screen size in initViews and the view's size in
     * surfaceCreated. They set the requested picture size, the surface layout size and the mask
     * bitmap size.
     */
    private var cropWidth = 1
    private var cropHeight = 1
    /**
     * Stored in dp and converted with dp2px; it is used only when cropViewStyle is not
     * CROP_VIEW_CENTER.
     */
    private var cropViewTopMargin = 0f//裁剪区域显示的掩膜距离顶部区域的距离

    private var cropViewStyle = CROP_VIEW_CENTER//1：靠上居中

    /**
     * Holds view pixels and is always clamped inside cropWidth×cropHeight. When there is no mask
     * it covers the whole view.
     */
    private var cropRect = RectF()//裁剪区域的真实矩形区域

    /**
     * On API 23 and later without CAMERA permission, inflation is deferred to the posted task.
     * Below 23, permission is granted at install time, so the views inflate at once. All four
     * constructors repeat this.
     */
    constructor(context: Context) : super(context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) post(PermissionRetryTask(this))
            else initViews()
        } else initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) post(PermissionRetryTask(this))
            else initViews()
        } else initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) post(PermissionRetryTask(this))
            else initViews()
        } else initViews()
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) post(PermissionRetryTask(this))
            else initViews()
        } else initViews()
    }


    /**
     * Height is passed before width to pick the picture size. The preview size is then matched to
     * that size's aspect ratio, for example 4000×3000 gives 1.333. If no picture size is found,
     * nothing is changed. Otherwise all settings are applied in a single parameters assignment at
     * the end.
     */
    private fun configureCamera(camera: Camera) {
        val parameters = camera.parameters
        val size = CameraSizeHelper.getOptimalPictureSize(parameters, cropHeight, cropWidth)
        if (size != null) {
            parameters.setPictureSize(size.width, size.height)
            val supportedPreviewSizes = parameters.supportedPreviewSizes
            val previewSize = CameraSizeHelper.getOptimalPreviewSize(context, supportedPreviewSizes, size.width.toDouble() / size.height)
            // The preview size is written only when it differs from the current one.
            if (null != previewSize && parameters.previewSize != previewSize) parameters.setPreviewSize(previewSize.width, previewSize.height)

            val layoutParams = surfaceView.layoutParams
            layoutParams.width = cropWidth
            layoutParams.height = cropHeight
            surfaceView.layoutParams = layoutParams
            setAutoFocus(parameters)
            camera.parameters = parameters
        }
    }

    /**
     * Rotates through a Matrix with filtering on, and returns null instead of throwing when memory
     * runs out.
     */
    private fun createRotatedBitmap(bm: Bitmap, degree: Float): Bitmap? {
        val matrix = Matrix()
        matrix.postRotate(degree)
        var bitmap: Bitmap? = null
        try {
            bitmap = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
        } catch (e: OutOfMemoryError) {
        }

        return bitmap
    }

    /**
     * Prefers continuous-picture focus, then continuous-video; if neither is supported, the
     * existing focus mode is kept.
     */
    private fun setAutoFocus(params: Parameters) {
        val supportedFocusModes = params.supportedFocusModes
        if (supportedFocusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.focusMode = Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        } else if (supportedFocusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.focusMode = Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        }
    }

    private fun setCameraDisplayOrientation(camera: Camera) {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val rotation = display.rotation

        var degrees = 0

        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }

        // Example: sensor orientation 90 with display rotation 270 gives (90-270+360)%360 = 180.
        // The +360 keeps the value non-negative before the modulo.
        camera.setDisplayOrientation((info.orientation - degrees + 360) % 360)
    }

    private fun initViews() {
        // This guard stops reinitialize from inflating a second time or adding duplicate surface
        // callbacks. The crop size below is still reset on every call.
        if (!::surfaceView.isInitialized) {
            LayoutInflater.from(context).inflate(R.layout.clpm_camera_view, this)
            surfaceView = findViewById(R.id.clpm_camera_surface_view) as SurfaceView
            maskView = findViewById(R.id.clpm_camera_mask) as ImageView
            surfaceView.holder.addCallback(this)
            // Exceptions are swallowed, so a tap while no preview is running has no effect.
            surfaceView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    try {
                        camera?.autoFocus(autoFocusCallback)
                    } catch (e: Exception) {
                    }
                }
            })
        }

        // 以屏幕尺寸作为初始的预览尺寸
        val dm = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)
        // Screen pixels are used only until surfaceCreated replaces them with the view's width and
        // height.
        cropWidth = dm.widthPixels
        cropHeight = dm.heightPixels

        // Inside the constructors actions is still null here, so this error can only reach a
        // listener when the method runs again through reinitialize.
        if (!CameraAvailability.hasCamera(context)) actions?.onError(IllegalStateException("No Camera!"))
    }

    fun onPause() {
        // Only OPPO and VIVO ROMs hide the surface. Hiding a SurfaceView destroys its surface,
        // which runs surfaceDestroyed and releases the camera; onResume shows it again, so
        // surfaceCreated reopens the camera.
        if (RomUtils.isRom("OPPO") || RomUtils.isRom("VIVO")) {
            surfaceView.visibility = View.GONE
        }
    }

    fun onResume() {
        if (RomUtils.isRom("OPPO") || RomUtils.isRom("VIVO")) {
            surfaceView.visibility = View.VISIBLE
        }
    }

    /**
     * The drawable is scaled so its longer side fills the matching crop side. Example: a 1080×1920
     * view with a 600×400 mask gives 1080×720, centred from top 600 to bottom 1320. A square
     * drawable takes the width branch.
     */
    private fun updateMaskView() {
        var resId = actions?.getMaskResId(currentIndex)?.toInt()
        if (resId != null) {
            val drawable = resources.getDrawable(resId)
            val h = drawable.intrinsicHeight
            val w = drawable.intrinsicWidth
            val resultHeight: Float
            val resultWidth: Float
            if (h > w) {
                resultHeight = cropHeight.toFloat()
                resultWidth = w * cropHeight.toFloat() / h
            } else {
                resultWidth = cropWidth.toFloat()
                resultHeight = h * cropWidth.toFloat() / w
            }

            //真实的位置
            cropRect.setEmpty()
            val rectLeft = cropWidth / 2f - resultWidth / 2
            // In the top style the top edge is the converted margin and the bottom is that edge
            // plus the scaled height. The clamp below trims anything past the view edge.
            val rectTop = if (cropViewStyle == CROP_VIEW_CENTER) cropHeight / 2f - resultHeight / 2 else DensityUtils.dp2px(cropViewTopMargin)
            val rectRight = cropWidth / 2f + resultWidth / 2
            val rectBottom = if (cropViewStyle == CROP_VIEW_CENTER) cropHeight / 2f + resultHeight / 2 else DensityUtils.dp2px(cropViewTopMargin) + resultHeight
            cropRect.set(
                    if (rectLeft < 0) 0f else rectLeft,
                    if (rectTop < 0) 0f else rectTop,
                    if (rectRight > cropWidth) cropWidth.toFloat() else rectRight,
                    if (rectBottom > cropHeight) cropHeight.toFloat() else rectBottom
            )

            // The bitmap is filled with the background colour, then the mask is drawn into
            // cropRect in SRC mode. In that mode its pixels replace the background, so transparent
            // parts of the mask let the preview show through.
            val maskBitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(maskBitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
            canvas.drawColor(resources.getColor(R.color.clpm_camera_backgroud))
            canvas.drawBitmap(BitmapFactory.decodeResource(resources, resId), Rect(0, 0, w, h), cropRect, paint)
            maskView.setImageDrawable(BitmapDrawable(resources, maskBitmap))
            maskView.visibility = View.VISIBLE
        } else {
            // With no mask resource, the mask is hidden and the whole view counts as the crop
            // area.
            maskView.visibility = View.GONE
            cropRect.set(0f, 0f, cropWidth.toFloat(), cropHeight.toFloat())
        }
    }

    /**
     * The index advances before the mask is redrawn, so the next photo gets its own mask. The
     * legacy Camera stops its preview after takePicture, so the preview is restarted here.
     */
    fun advanceAndRestartPreview() {
        currentIndex++
        try {
            camera?.startPreview()
        } catch (e: Exception) {
        }
        updateMaskView()
    }

    /**
     * This re-reads the screen size and checks again for a camera; inflation is skipped if it was
     * already done.
     */
    fun reinitialize() {
        initViews()
    }

    //开始预览
    fun startPreviewWithMask() {
        try {
            camera?.startPreview()
        } catch (e: Exception) {
        }
        updateMaskView()
    }

    /**
     * Only switches between OFF and TORCH; other flash modes are left as they are. Nothing happens
     * while no camera is open.
     */
    fun setTorch(open: Boolean) {
        val camera = this.camera ?: return
        try {
            val parameters: Parameters
            if (open) {
                parameters = camera.parameters
                if (parameters.flashMode == Parameters.FLASH_MODE_OFF) {
                    parameters.flashMode = Parameters.FLASH_MODE_TORCH
                    camera.parameters = parameters
                }
            } else {
                parameters = camera.parameters
                if (parameters.flashMode == Parameters.FLASH_MODE_TORCH) {
                    parameters.flashMode = Parameters.FLASH_MODE_OFF
                    camera.parameters = parameters
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * This only rebinds the holder; the preview is not restarted here.
     */
    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
        try {
            if (null != holder) camera?.setPreviewDisplay(holder)
        } catch (e: Exception) {
        }
    }

    /**
     * If Camera.open throws, the outer catch reports the error and visibility is not changed.
     * Errors while setting orientation or configuration are reported, but the preview is still
     * started.
     */
    override fun surfaceCreated(holder: SurfaceHolder?) {
        try {
            camera = Camera.open(cameraId)
            if (null == camera) {
                actions?.onError(IllegalStateException("cannot get camera"))
                visibility = View.GONE
                return
            }
            cropWidth = width
            cropHeight = height
            if (null != camera) {
                try {
                    setCameraDisplayOrientation(camera!!)
                    configureCamera(camera!!)
                    updateMaskView()
                } catch (e: Exception) {
                    actions?.onError(e)
                }

            }
            camera?.setPreviewDisplay(holder)
            camera?.startPreview()
        } catch (e: Exception) {
            actions?.onError(e)
        }

    }

    /**
     * Clearing the field makes later preview and torch calls no-ops, and makes takePicture report
     * an error.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        try {
            if (null != camera) {
                camera?.setPreviewCallback(null)
                camera?.stopPreview()
                camera?.release()
                camera = null
            }
        } catch (e: Exception) {
        }

    }

    //设置裁剪样式
    fun setCropStyle(style: Int, topMargin: Float) {
        // The new style and margin are only stored; they take effect on the next updateMaskView.
        cropViewStyle = style
        cropViewTopMargin = topMargin
    }

    //进行拍摄
    fun takePicture() {
        // Disabled to block repeated taps. This method re-enables the view only when the capture
        // call fails; on success it stays disabled.
        isEnabled = false
        try {
            // A missing camera becomes an IllegalStateException and goes to the same onError path.
            camera?.takePicture(null, null, pictureCallback) ?: throw IllegalStateException("cannot get camera")
        } catch (e: Exception) {
            isEnabled = true
            actions?.onError(e)
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class ScanViewMarker

    companion object {
        /**
         * Only CROP_VIEW_CENTER centres the mask vertically; any other style value places it using
         * the top margin.
         */
        const val CROP_VIEW_CENTER = 0
        const val CROP_VIEW_TOP = 1
    }
}
