package cn.branonex.drivingtest.ui.bbs.forum.mutil_photo

import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Pair
import androidx.lifecycle.Observer
import cn.branonex.drivingtest.model.MediaModel
import com.dratetia.support.photomaster.pickPhoto.CLPMAlbumsRepository
import com.dratetia.support.photomaster.pickPhoto.model.CLPMAlbumModel

/**
 * Reads the media store's albums for the multi-photo picker: the photo library's albums of pictures
 * (type 1), and with [showVideo] one more album of all videos (type 2). The callback runs on the main thread.
 */
class MediaLoadCursor(private val context: Context, private val showVideo: Boolean) {

    fun load(callback: AlbumLoadCallback) {
        val albums = CLPMAlbumsRepository().loadAllAlbums(context)
        albums.observeForever(object : Observer<List<CLPMAlbumModel>?> {
            override fun onChanged(value: List<CLPMAlbumModel>?) {
                albums.removeObserver(this)
                val result = ArrayList<Pair<String, ArrayList<MediaModel>>>()
                value?.forEach { album ->
                    result.add(Pair(album.albumName ?: "", album.photos.mapTo(ArrayList()) { media(it, 1) }))
                }
                if (!showVideo) {
                    callback.onAlbumsLoaded(result)
                    return
                }
                AsyncTask.THREAD_POOL_EXECUTOR.execute {
                    val videos = loadVideos()
                    Handler(Looper.getMainLooper()).post {
                        if (videos.isNotEmpty()) {
                            result.add(Pair("全部视频", videos))
                        }
                        callback.onAlbumsLoaded(result)
                    }
                }
            }
        })
    }

    private fun loadVideos(): ArrayList<MediaModel> {
        val videos = ArrayList<MediaModel>()
        context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Video.Media.DATA), null, null,
            MediaStore.Video.Media.DATE_ADDED + " DESC"
        )?.use {
            val data = it.getColumnIndex(MediaStore.Video.Media.DATA)
            while (it.moveToNext()) {
                videos.add(media(it.getString(data), 2))
            }
        }
        return videos
    }

    private fun media(file: String, type: Int) = MediaModel().apply {
        path = file
        mediaPath = file
        this.type = type
    }
}
