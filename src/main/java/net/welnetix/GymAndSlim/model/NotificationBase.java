package net.welnetix.GymAndSlim.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Data of one notification as the server sends it. Gson fills it from the item JSON, so the field
 * names are those of that format (the server's "id" is renamed "_id" before parsing). Dates are in
 * milliseconds once ContentSyncService has converted them from seconds.
 */
public class NotificationBase implements Parcelable {

	/**
	 * Unit in which getEndDate returns the end date.
	 */
	public enum DATE_FORMAT {
		/**
		 * The only unit, so getEndDate always returns the stored milliseconds.
		 */
		MILISECONDS
	}

	/**
	 * Rebuilds a {@link Notification}, lists included, from its parcel.
	 */
	public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {
		// Every parcel is read back as a Notification, whatever subclass wrote it.
		public Notification createFromParcel(Parcel source) {
			Notification notification = new Notification();
			notification.readFromParcel(source);
			return notification;
		}

		public Notification[] newArray(int size) {
			return new Notification[size];
		}
	};

	/**
	 * Named after the "_id" key Gson fills it from.
	 */
	private String _id;
	private int versionCode;
	private int category;
	private long creationDate;
	private long startDate;
	private long endDate;
	private String coverImage;
	private String title;
	private String description;
	private boolean isNew;
	private List<String> images;
	private List<String> videos;
	private List<NotificationLocation> locations;

	public String get_id() {
		return _id;
	}

	public void set_id(String id) {
		_id = id;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public long getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	/**
	 * @return the end date as a Long of milliseconds for MILISECONDS
	 */
	public Object getEndDate(DATE_FORMAT format) {
		return Long.valueOf(endDate);
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isNew() {
		return isNew;
	}

	/**
	 * Setter of isNew, named as the field.
	 */
	public void isNew(boolean isNew) {
		this.isNew = isNew;
	}

	public List<String> getURIImages() {
		return images;
	}

	public List<String> getVideos() {
		return videos;
	}

	public List<NotificationLocation> getLocations() {
		return locations;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Write order must match readFromParcel field for field; a new field goes at the same place in
	 * both.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_id);
		dest.writeInt(versionCode);
		dest.writeInt(category);
		dest.writeLong(creationDate);
		dest.writeLong(startDate);
		dest.writeLong(endDate);
		dest.writeString(coverImage);
		dest.writeString(title);
		dest.writeString(description);
		// The boolean travels as 1 or 0.
		dest.writeInt(isNew ? 1 : 0);
		// A null list is written as length -1 and read back as null.
		dest.writeStringList(images);
		dest.writeStringList(videos);
		dest.writeTypedList(locations);
	}

	/**
	 * Reads in the order writeToParcel writes.
	 */
	protected void readFromParcel(Parcel in) {
		_id = in.readString();
		versionCode = in.readInt();
		category = in.readInt();
		creationDate = in.readLong();
		startDate = in.readLong();
		endDate = in.readLong();
		coverImage = in.readString();
		title = in.readString();
		description = in.readString();
		isNew = in.readInt() != 0;
		images = in.createStringArrayList();
		videos = in.createStringArrayList();
		// NotificationLocation.CREATOR must read what NotificationLocation writes, in the same
		// order.
		locations = in.createTypedArrayList(NotificationLocation.CREATOR);
	}
}
