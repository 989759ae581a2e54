/*
 * Reads image rows from the device's external MediaStore on a background pool thread and hands the
 * results to callers through LiveData. Each loader creates a MutableLiveData, returns it at once
 * and later fills it with postValue from the worker thread; a null cursor posts null.
 * loadAllAlbums groups rows by bucket with handleResult and appends a synthetic album holding
 * every photo. loadAlbum reads one bucket, and loadAlbumAll reads every photo as that synthetic
 * album only. Every query sorts by DATE_ADDED descending, so photo lists come out newest first.
 */
package com.dratetia.support.photomaster.pickPhoto

import android.content.Context
import android.os.AsyncTask
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.support.photomaster.pickPhoto.model.CLPMAlbumModel

/**
 * 相册数据
 */
internal class CLPMAlbumsRepository {

    /**
     * The synthetic album gets the same id and name from both loadAllAlbums and loadAlbumAll.
     */
    companion object {

        /**
         * 查询本地所有图片时使用的特殊相册标识
         */
        const val BUCKET_ALL_ID = "CLPMAllPhoto"
        const val BUCKET_ALL_NAME = "全部图片"

    }

    /**
     * 获取所有的相册信息（异步）
     *
     * @param context
     */
    fun loadAllAlbums(context: Context): LiveData<List<CLPMAlbumModel>> {

        // Observers see nothing until the worker thread posts, so the returned LiveData starts
        // with no value.
        val result: MutableLiveData<List<CLPMAlbumModel>> = MutableLiveData()
        AsyncTask.THREAD_POOL_EXECUTOR.execute {
            // 在此做查询本地相册的动作
            val projection = arrayOf(
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA
            )
            // Paths are the DATA column. Sorting newest first also fixes album order later,
            // because handleResult creates albums in first-seen order.
            val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            )
            // A null cursor posts null rather than an empty list, so observers must handle both
            // null and empty.
            if (cursor != null) {
                cursor.use {
                    val albums: MutableList<CLPMAlbumModel> = ArrayList()

                    // allPhoto collects the path of every row in cursor order, across all buckets.
                    val allPhoto = CLPMAlbumModel()
                    allPhoto.albumId = BUCKET_ALL_ID
                    allPhoto.albumName = BUCKET_ALL_NAME
                    allPhoto.photos = mutableListOf()

                    val columBucketName =
                        it.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                    val columDataName = it.getColumnIndex(MediaStore.Images.Media.DATA)
                    val columBucketId = it.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)
                    while (it.moveToNext()) {
                        val bucketName = it.getString(columBucketName)
                        val dataName = it.getString(columDataName)
                        var bucketId = it.getString(columBucketId)
                        // Rows with no bucket id are grouped together under the id "unknown"
                        // rather than skipped.
                        if (bucketId == null) {
                            bucketId = "unknown"
                        }
                        allPhoto.photos.add(dataName)
                        handleResult(bucketId, bucketName, dataName, albums)
                    }
                    // The synthetic album goes last and only when some row was read. Rows in
                    // buckets A, B, A give [A(2 photos), B(1), all(3)]; an empty cursor posts an
                    // empty list.
                    if (!albums.isEmpty()) {
                        // 相册有内容才加到列表里
                        albums.add(allPhoto)
                    }
                    result.postValue(albums)
                }
            } else {
                result.postValue(null)
            }
        }
        return result
    }

    /**
     * 根据相册ID获取相册信息
     *
     * @param context
     * @param bucketId
     */
    fun loadAlbum(context: Context, bucketId: String): LiveData<CLPMAlbumModel> {

        val result: MutableLiveData<CLPMAlbumModel> = MutableLiveData()
        AsyncTask.THREAD_POOL_EXECUTOR.execute {
            val projection = arrayOf(
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA
            )
            // The bucket id is passed as a bound selection argument rather than joined into the
            // SQL text.
            val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.BUCKET_ID + " = ?", arrayOf(bucketId),
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            )
            if (cursor != null) {
                cursor.use {
                    val albumModel = CLPMAlbumModel()
                    val photos = mutableListOf<String>()
                    albumModel.albumId = bucketId
                    albumModel.photos = photos

                    val colDataIndex = it.getColumnIndex(MediaStore.Images.Media.DATA)
                    val colBucketNameIndex =
                        it.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                    while (it.moveToNext()) {
                        val photo = it.getString(colDataIndex)
                        val name = it.getString(colBucketNameIndex)
                        photos.add(photo)
                        // The name is overwritten on each row, so it ends as the last (oldest)
                        // row's bucket name. With no rows it keeps the model's default.
                        albumModel.albumName = name
                    }
                    // Unlike loadAllAlbums, a bucket with no matching rows still posts a model,
                    // with an empty photo list.
                    result.postValue(albumModel)
                }
            } else {
                result.postValue(null)
            }
        }
        return result
    }


    /**
     * 获取包含全部图片的相册
     */
    fun loadAlbumAll(context: Context): LiveData<CLPMAlbumModel> {
        val result: MutableLiveData<CLPMAlbumModel> = MutableLiveData()
        AsyncTask.THREAD_POOL_EXECUTOR.execute {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            )
            if (cursor != null) {
                cursor.use {
                    val allPhoto = CLPMAlbumModel()
                    allPhoto.albumId = BUCKET_ALL_ID
                    allPhoto.albumName = BUCKET_ALL_NAME
                    val photos = mutableListOf<String>()
                    allPhoto.photos = photos
                    val columDataName = it.getColumnIndex(MediaStore.Images.Media.DATA)
                    while (it.moveToNext()) {
                        val dataName = it.getString(columDataName)
                        photos.add(dataName)
                    }
                    // Posted even when no images exist, giving an album with an empty photo list.
                    result.postValue(allPhoto)
                }
            } else {
                result.postValue(null)
            }
        }
        return result
    }


    /**
     * 处理相册列表
     * */
    private fun handleResult(
        bucketId: String,
        bucketName: String,
        data: String,
        list: MutableList<CLPMAlbumModel>
    ) {
        // Linear search by albumId, so grouping costs rows times albums comparisons. Fine for few
        // buckets.
        for (item in list) {
            if (item.albumId == bucketId) {
                // 列表中存在当前相册，将图片直接加入当前相册的图片列表
                item.photos.add(data)
                return
            }
        }
        // 创建相册并将图片保存
        val photos: MutableList<String> = ArrayList()
        photos.add(data)

        // 此相册没有在该列表中出现，添加此相册
        val item = CLPMAlbumModel()
        item.albumId = bucketId
        item.albumName = bucketName
        item.photos = photos
        list.add(item)
    }

}
