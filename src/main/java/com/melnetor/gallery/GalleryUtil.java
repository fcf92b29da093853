/*
 * Reads images and mp4 videos from the MediaStore provider and groups them into per-folder
 * BucketInfo albums plus one all-media album. getPhotos builds the image albums and returns a list
 * ordered by each folder's newest photo. getVideos then adds videos into the same map and
 * all-media album passed to it, so the caller shares that state between the two calls. BucketInfo
 * holds an album's items, count and thumbnail, and can cross process boundaries as a Parcelable.
 * The other static helpers delete an image row and its file, look up one image by Uri, compare
 * instants by local calendar day, and interleave extra factory items into a photo list by span
 * position.
 */
package com.melnetor.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;

import com.melnetor.gallery.data.VideoInfo;
import com.cydelor.base.album.AlbumItemFactory;
import com.cydelor.base.album.PhotoInfo;
import com.cydelor.base.album.Property;
import com.cydelor.gallery.GalleryStringRes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class GalleryUtil {

	private Context mContext;

	public static GalleryUtil mGalleryUtil;

    /**
     * Lazily creates one shared instance; the Context given on the first call is kept, and
     * contexts passed on later calls are ignored.
     */
    public static GalleryUtil getInstance(Context mContext) {
        if (mGalleryUtil == null) {
        	mGalleryUtil = new GalleryUtil(mContext);
        }
        return mGalleryUtil;
    }
    
	private GalleryUtil(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Finds the MediaStore row whose DATA column equals the path and deletes only the first match
	 * by its _id, then removes the file itself, so the file is deleted even when no row matched.
	 */
	public static  void DeleteImage(String filePath,ContentResolver cr)
    {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] jpegColumn ={MediaStore.Images.Media._ID};
        Cursor jpegcursor = cr.query(uri, jpegColumn, MediaStore.Images.Media.DATA+ " = ?", new String[]{filePath}, null);
        if(jpegcursor.moveToFirst()){
                long _id;
                _id = jpegcursor.getLong(jpegcursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                cr.delete(ContentUris.withAppendedId(uri, _id), null, null);
        }
        jpegcursor.close();

        File file = new File(filePath);
        if(file.exists()){
        	file.delete();
        }

    }

    /**
     * 根据uri查询图片信息
     * @param uri
     * @return 图片信息，查询失败时返回null
     */
    public static PhotoInfo getPhotoInfoFromUri(Uri uri, ContentResolver cr){
    	// Columns are read by position below, so indices 0 to 3 depend on this array order.
    	String[] proj = new String[]{
    								MediaStore.Images.Media.DATA,
									MediaStore.Images.Media.DATE_ADDED,
									MediaStore.Images.Media._ID,
									MediaStore.Images.Media.DISPLAY_NAME,
									};  
    	Cursor cursor = cr.query(uri, proj, null, null, null);
    	if(cursor == null){
    		try{
    			cursor.close();
    		}catch(Exception e){}
    		return null;
    	}
    	if (!cursor.moveToFirst()) {
    		cursor.close();
    		return null;
    	}
    	PhotoInfo info = new PhotoInfo();
	    info._data = cursor.getString(0);
	    info.date_added = cursor.getLong(1);
	    int _id = cursor.getInt(2);
	    info.mName = cursor.getString(3);
	    info._id = _id;
	    // The content Uri is always built on the external images table from the row's _id,
	    // whatever Uri was queried.
	    info.uriStr = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, _id).toString();
	    try{
			cursor.close();
		}catch(Exception e){

		}
    	return info;
    }

	
	public static final int SECONDS_IN_DAY = 60 * 60 * 24;
	public static final long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;
	
	/**
	 * A quick range check comes first: instants a full day or more apart can't share a calendar
	 * day, so the day indices are compared only when the gap is under 24 hours.
	 */
	public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
		final long interval = ms1 - ms2;
		// toDay expects milliseconds, so both values are passed as they are
		return interval < MILLIS_IN_DAY && interval > -1L * MILLIS_IN_DAY && toDay(ms1) == toDay(ms2);
	}
	
	/**
	 * Shifts UTC millis by the default zone's offset at that instant, then divides to get a local
	 * day index. For example, with a +8 h offset (28,800,000 ms), 57,600,000 ms becomes
	 * 86,400,000, which is day index 1.
	 */
	private static long toDay(long millis) {
		return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
	}
	
	/**
	 * 获取所有图片文件
	 */
	private static final String IMAGES_SELECTIONS = Media.SIZE + ">0 and " + Media.MIME_TYPE + " like ?";
	/**
	 * The LIKE pattern matches every MIME type starting with "image/", combined with a size above
	 * zero.
	 */
	private static final String[] IMAGES_SELECTION_ARGS = new String[] { "image/%" };
    /**
     * getPhotos reads these columns by position 0 to 7, so this order fixes which getString or
     * getInt call gets which column.
     */
    private static final String[] IMAGES = new String[] {
        Media.DATA,
        Media.DATE_ADDED,
        Media._ID,
        Media.BUCKET_ID,
        Media.BUCKET_DISPLAY_NAME,
        Media.DISPLAY_NAME,
        Media.WIDTH,
        Media.HEIGHT
    };

    /**
     * Returns the all-media album at index 0, followed by folder albums in the order their newest
     * photo appears, since the query sorts by DATE_ADDED descending. A passed buckets map is
     * filled in place. On a query error, an empty list is returned without the all-media album.
     */
    public static List<BucketInfo> getPhotos(Context ct, Map<Integer, BucketInfo> buckets, BucketInfo fullList) {
        ContentResolver cr = ct.getContentResolver();

        List<BucketInfo> albuminfo = new ArrayList<BucketInfo>();
        Cursor cursor = null;
        try {
            cursor = cr.query(Media.EXTERNAL_CONTENT_URI, IMAGES, IMAGES_SELECTIONS, IMAGES_SELECTION_ARGS, Media.DATE_ADDED + " DESC");
        } catch (SQLiteException e) {
            e.printStackTrace();
            return albuminfo;
        }
        if(cursor == null){
            try{
                cursor.close();
            }catch(Exception e){
                
            }
            return albuminfo;
        }
        int len = cursor.getCount();
        if (buckets == null) {
        	buckets = new HashMap<Integer, BucketInfo>();
        }
        
        // Retries moving to the first row up to four times with 50 ms pauses, about 200 ms in all,
        // and then reading goes on regardless of the result.
        int tryCount = 0;
        while (!cursor.moveToFirst()){
        	try {
        		Thread.sleep(50);
        	} catch (InterruptedException e) {
        	}
        	tryCount ++;
        	if(tryCount > 3){
        		break;
        	}
        }
        
        if (fullList == null) {
        	fullList = new BucketInfo();
		}
        fullList.bucket_display_name = ct.getResources().getString(GalleryStringRes.all_media_bucket_name);
        fullList.bucket_id = -4097;
        fullList.innerItem = new ArrayList<PhotoInfo>();
        // count is the query's row count, set before the loop, and innerItem is replaced, so any
        // items already in a passed fullList are dropped.
        fullList.count = len;
        for(int i = 0; i < len; i++) {
        	PhotoInfo photoInfo = new PhotoInfo();
        	photoInfo._data = cursor.getString(0);
        	photoInfo.date_added = cursor.getLong(1);
        	photoInfo._id = cursor.getInt(2);
    	    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoInfo._id);
    	    photoInfo.uriStr = uri.toString();
    	    photoInfo._bucket_id = cursor.getInt(3);
    	    String bucketName = cursor.getString(4);
    	    photoInfo.mName = cursor.getString(5);
        	photoInfo.width = cursor.getInt(6);
        	photoInfo.height = cursor.getInt(7);
        	
        	
        	
        	
        	// A folder seen for the first time takes this photo, its newest, as its thumbnail and
        	// is appended after the folders already listed.
        	if (!buckets.containsKey(photoInfo._bucket_id)) {
        		BucketInfo bucketInfo = new BucketInfo();
        		
        		bucketInfo.bucket_display_name = bucketName;
        		bucketInfo.bucket_id = photoInfo._bucket_id;
        		bucketInfo.thumb_data = photoInfo._data;
        		bucketInfo.thumb_uri = uri;
        		bucketInfo.innerItem = new ArrayList<PhotoInfo>();
        		bucketInfo.innerItem.add(photoInfo);
        		bucketInfo.count = bucketInfo.innerItem.size();
        		
        		buckets.put(photoInfo._bucket_id, bucketInfo);
        		albuminfo.add(bucketInfo);
        	} else {
        		// For a folder already in the map, the entry is taken out of the list and put back
        		// at the same index, so its place doesn't change. If the map came from the caller
        		// and the folder is not yet in this list, pos stays 0 and the folder goes to the
        		// front. The existing thumbnail is kept in both cases.
        		int pos = 0;
        		BucketInfo bucketInfo = buckets.remove(photoInfo._bucket_id);
        		if (albuminfo.contains(bucketInfo)) {
        			pos = albuminfo.indexOf(bucketInfo);
            		albuminfo.remove(pos);
        		}

        		bucketInfo.bucket_display_name = bucketName;
        		bucketInfo.bucket_id = photoInfo._bucket_id;
        		bucketInfo.innerItem.add(photoInfo);
        		bucketInfo.count = bucketInfo.innerItem.size();
        		
        		buckets.put(photoInfo._bucket_id, bucketInfo);
        		albuminfo.add(pos, bucketInfo);
        	}      
        	
        	// The first photo read, which is the newest, becomes the all-media thumbnail unless
        	// fullList already had one.
        	if (TextUtils.isEmpty(fullList.thumb_data)) {
        		fullList.thumb_data = photoInfo._data;
			}
    		fullList.innerItem.add(photoInfo);

    		// Advances without checking the result, because the loop bound len already counts the
    		// rows.
    		cursor.moveToNext();
        }
        
        try{
            cursor.close();
        }catch(Exception e){
            
        }
        
        albuminfo.add(0, fullList);
        return albuminfo;
    }

    /**
     * 获取所有视频文件
     */
    private static final String VIDEO_SELECTIONS = Media.SIZE + ">0 and " + Media.MIME_TYPE + "=?";
    /**
     * An exact MIME match, so only video/mp4 rows with a size above zero are returned.
     */
    private static final String[] VIDEO_SELECTION_ARGS = new String[] { "video/mp4" };

    private static final String[] VIDEOS = new String[] { MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.TITLE,
            MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.DATE_MODIFIED, MediaStore.Video.VideoColumns.LATITUDE,
            MediaStore.Video.VideoColumns.LONGITUDE, MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.WIDTH,
            MediaStore.Video.VideoColumns.HEIGHT  };

    /**
     * Adds mp4 videos, oldest first by DATE_ADDED, to the end of fullList and to their folder's
     * bucket in buckets. A folder new to the map gets a bucket with that video as its thumbnail.
     * Results reach the caller only through the map and fullList passed in, since nothing is
     * returned.
     */
    public static void getVideos(Context ct, ContentResolver cr, Map<Integer, BucketInfo> buckets, BucketInfo fullList){
        if (fullList == null) {
        	fullList = new BucketInfo();
		}
        if (buckets == null) {
        	buckets = new HashMap<Integer, BucketInfo>();
        }
        
        String defaultSortOrder = Media.DATE_ADDED;
        Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEOS, VIDEO_SELECTIONS, VIDEO_SELECTION_ARGS, defaultSortOrder);
        if (cursor != null) {
        	fullList.bucket_display_name = ct.getResources().getString(GalleryStringRes.all_media_bucket_name);
        	fullList.bucket_id = -4097;
            fullList.count += cursor.getCount();
        }
        
        if (fullList.innerItem == null) {
        	fullList.innerItem = new ArrayList<PhotoInfo>();
		}

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(cursor.getColumnIndex(VIDEOS[0]));
                if (path != null && (path == null || path.toLowerCase().endsWith("mp4")) ) {
                    String name = cursor.getString(cursor.getColumnIndex(VIDEOS[1]));
                    cursor.getString(cursor.getColumnIndex(VIDEOS[2]));
                    int bucketId = cursor.getInt(cursor.getColumnIndex(VIDEOS[3]));
                    String bucketName = cursor.getString(cursor.getColumnIndex(VIDEOS[4]));
                    cursor.getString(cursor.getColumnIndex(VIDEOS[5]));
                    long time = cursor.getLong(cursor.getColumnIndex(VIDEOS[6]));
                    cursor.getLong(cursor.getColumnIndex(VIDEOS[7]));
                    cursor.getFloat(cursor.getColumnIndex(VIDEOS[8]));
                    cursor.getFloat(cursor.getColumnIndex(VIDEOS[9]));
                    long size = cursor.getLong(cursor.getColumnIndex(VIDEOS[10]));
                    long duration = cursor.getLong(cursor.getColumnIndex(VIDEOS[11]));
                    int id = cursor.getInt(cursor.getColumnIndex(VIDEOS[12]));
                    int width = cursor.getInt(cursor.getColumnIndex(VIDEOS[13]));
                    int height = cursor.getInt(cursor.getColumnIndex(VIDEOS[14]));
                    
                    Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

            		VideoInfo videoInfo = new VideoInfo();
                    videoInfo._data = path;
                    videoInfo.mName = name;
                    videoInfo._bucket_id = bucketId;
                    videoInfo.date_added = time;
                    videoInfo.setSize(size);
                    videoInfo.setDuration(duration);
                    videoInfo._id = id;
                    videoInfo.uriStr = videoUri.toString();
                    videoInfo.width = width;
                    videoInfo.height = height;
                    
                    // addPhotoInfoIfAbsent skips items already equal to one in the list and resets count
                    // to the list size. The count added above therefore holds only while no video
                    // is added.
                    fullList.addPhotoInfoIfAbsent(videoInfo);
                    
                    // Duplicate checks in both albums rely on the items' equals, so a video
                    // already present is not added twice, and count stays equal to the list size.
                    BucketInfo bucketInfo = buckets.get(bucketId);
                    if (bucketInfo != null) {
                    	bucketInfo.addPhotoInfoIfAbsent(videoInfo);
					} else {
						bucketInfo = new BucketInfo();
						
						bucketInfo.bucket_display_name = bucketName;
						bucketInfo.bucket_id = bucketId;
						bucketInfo.thumb_data = path;
						bucketInfo.thumb_uri = videoUri;
						bucketInfo.innerItem = new ArrayList<PhotoInfo>();
						
						bucketInfo.addPhotoInfoIfAbsent(videoInfo);
						
						BucketInfo lastBucketInfo = buckets.get(bucketId);
						buckets.put(bucketId, bucketInfo);
					}
                }
            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        

    }

	
	/**
	 * Album model holding an id, a name, a thumbnail path and Uri, an item list, and a count that
	 * the add and delete methods keep in step with the list. cover is neither read nor written by
	 * the Parcel code.
	 */
	public static class BucketInfo implements Parcelable {
		public int bucket_id;
		public String bucket_display_name;
		public String thumb_data;
		public Uri thumb_uri;
		public int count;
		public List<PhotoInfo> innerItem;
		public PhotoInfo cover;
		/**
		 * Reads fields in the same order writeToParcel writes them: id, count, name, thumbnail
		 * path, thumbnail Uri, then the item list, rebuilt with PhotoInfo's class loader.
		 */
		public BucketInfo(Parcel in){
			bucket_id = in.readInt();
			count = in.readInt();
			bucket_display_name = in.readString();
			thumb_data = in.readString();
			thumb_uri = in.readParcelable(Uri.class.getClassLoader());
			innerItem = new ArrayList<PhotoInfo>();
			in.readList(innerItem, PhotoInfo.class.getClassLoader());
		}
		
		/**
		 * Defaults to id -1, empty strings and an empty list, so the fields are non-null before
		 * they are filled.
		 */
		public BucketInfo() {
			bucket_id = -1;
			bucket_display_name = "";
	        thumb_data = "";
			count = 0;
	        innerItem = new ArrayList<PhotoInfo>();
        }
		
		/**
		 * Inserts before the first item with an older date_added, keeping the list newest first.
		 * For example, dates 300, 200, 100 and a new 250 give index 1. On an empty list, or when
		 * no item is older, nothing is added and false is returned.
		 */
		public Boolean addPhotoInfo(PhotoInfo photoInfo){
			int pos = 0;
			for (PhotoInfo info : innerItem) {
				if (photoInfo.date_added > info.date_added) {
					innerItem.add(pos, photoInfo);
					count ++ ;
					return true;
				}
				pos ++;
			}
			return false;
		}

		public void addPhotoInfoIfAbsent(PhotoInfo photoInfo) {
			if (innerItem == null) {
	        	innerItem = new ArrayList<PhotoInfo>();
			}

			if(!innerItem.contains(photoInfo)){
				innerItem.add(photoInfo);
            }
			
			count = innerItem.size();
		}
		
		/**
		 * Removes the first item equal to the argument and returns at once, so the loop never
		 * continues over the changed list; count is decremented rather than recomputed.
		 */
		public Boolean deletePhotoInfo(PhotoInfo photoInfo){
			for (PhotoInfo info : innerItem) {
				if (info.equals(photoInfo)) {
					innerItem.remove(info);
					count -- ;
					return true;
				}
			}
			return false;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Matches by the _data path rather than equals, and returns the index of the first match,
		 * or -1 when none matches.
		 */
		public int getPosition(PhotoInfo currentInfo) {
			boolean contains = false;
			int pos = 0;
			for (;pos < innerItem.size(); pos++) {
				PhotoInfo info = innerItem.get(pos);
				if (info._data.equals(currentInfo._data)) {
					contains = true;
					break;
				}
			}
			return contains ? pos : -1;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The write order here must match the Parcel constructor's read order.
			dest.writeInt(bucket_id);
			dest.writeInt(count);
			dest.writeString(bucket_display_name);
			dest.writeString(thumb_data);
			dest.writeParcelable(thumb_uri, 0);
			dest.writeList(innerItem);
		}
		
		public static final Parcelable.Creator<BucketInfo> CREATOR = new Parcelable.Creator<BucketInfo>() {
			@Override
			public BucketInfo createFromParcel(Parcel in) {
				return new BucketInfo(in);
			}

			@Override
			public BucketInfo[] newArray(int size) {
				return new BucketInfo[size];
			}
		};
	}

	/**
	 * Merges the extra items of the property into the photo list at their positions.
	 */
	public static ArrayList<PhotoInfo> collectPhotoInfos(Property property, List<PhotoInfo> photoInfos) {
		// Walks the photos, summing each item's span size into pos, and after each photo inserts
		// the factory items whose view type equals that running total. For example, factories with
		// view types 0 and 2 and three photos of span 1 give factory 0's item, photo, photo,
		// factory 2's item, photo. An empty photo list gets every factory item, because pos -1
		// matches all of them.
		ArrayList<PhotoInfo> result = new ArrayList<PhotoInfo>();
		if (photoInfos.isEmpty()) {
			addExtraTypeItem(result, property, -1, false);
		} else {
			int pos = 0;
			for (PhotoInfo info : photoInfos) {
				// Runs only before the first photo, when nothing has been added yet, so factory
				// items at position 0 lead the list.
				if (result.isEmpty()) {
					addExtraTypeItem(result, property, pos, false);
				}
				result.add(info);
				pos += info.getSpanSize();
				addExtraTypeItem(result, property, pos, false);
			}
			// The forced pass appends factories whose view type is beyond the total span, so
			// slots past the end still appear.
			addExtraTypeItem(result, property, pos, true);
		}
		return result;
	}
	
	/**
	 * Does nothing when property is null. Without force, it adds items whose view type equals pos,
	 * or every item when pos is -1; with force, it adds items whose view type is above pos. Items
	 * are taken in property.items order, and null items are skipped.
	 */
	private static void addExtraTypeItem(ArrayList<PhotoInfo> photoInfos, Property property, int pos, boolean force) {
		if (property != null) {
			for (AlbumItemFactory itemFactory : property.items) {
				if (!force && (pos == itemFactory.getViewType() || pos == -1)) {
					PhotoInfo photoInfo = itemFactory.getPhotoInfo();
					if (photoInfo != null) {
						photoInfos.add(photoInfo);
					}
				}
				
				if (force && pos < itemFactory.getViewType()) {
					PhotoInfo photoInfo = itemFactory.getPhotoInfo();
					if (photoInfo != null) {
						photoInfos.add(photoInfo);
					}
				}
			}
		}
	}
	
}
