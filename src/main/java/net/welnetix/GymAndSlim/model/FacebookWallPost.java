/*
 * A mutable value object for one wall post, tagged as an IWallPost so FacebookButton.publishOnWall
 * can cast it and read its fields. Title, subtitle, description, picture URL and link become the
 * feed dialog's name, caption, description, picture and link. A static factory builds the app's
 * own promotional post from string resources, a fixed picture URL and the store link.
 */
package net.welnetix.GymAndSlim.model;

import android.content.Context;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.customcontrols.IWallPost;

public class FacebookWallPost implements IWallPost{
	
	private String mTitleInfo;
	private String mDescriptionInfo;
	private String mSubtitleInfo;
	private String mUrlMainPictureInfo;
	private String mLinkInfo;

	
	/**
	 * Leaves every field null; publishOnWall then skips the caption but still puts the other null
	 * fields.
	 */
	public FacebookWallPost(){
		super();
	}

	/**
	 * Argument order is title, subtitle, description, picture URL, link, which differs from the
	 * field order.
	 */
	public FacebookWallPost(String titleInfo, String subtitleInfo, String descriptionInfo,
			String urlMainPictureInfo, String linkInfo) {
		super();
		mTitleInfo = titleInfo;
		mDescriptionInfo = descriptionInfo;
		mSubtitleInfo = subtitleInfo;
		mUrlMainPictureInfo = urlMainPictureInfo;
		mLinkInfo = linkInfo;
	}

	public void setTitleInfo(String titleInfo) {
		this.mTitleInfo = titleInfo;
	}	

	public String getTitleInfo() {
		return mTitleInfo;
	}
	
	public void setDescriptionInfo(String descriptionInfo) {
		this.mDescriptionInfo = descriptionInfo;
	}

	public String getDescriptionInfo() {
		return mDescriptionInfo;
	}
	
	/**
	 * The value set here becomes the dialog caption, and only when it is not null.
	 */
	public void setSubtitleInfo(String sloganInfo) {
		this.mSubtitleInfo = sloganInfo;
	}

	public String getSubtitleInfo() {
		return mSubtitleInfo;
	}

	public void setURLMainPictureInfo(String urlMainPictureInfo) {
		this.mUrlMainPictureInfo = urlMainPictureInfo;
	}

	public String getURLMainPictureInfo() {
		return mUrlMainPictureInfo;
	}

	public void setLinkInfo(String linkInfo) {
		this.mLinkInfo = linkInfo;
	}	
	
	public String getLinkInfo() {
		return mLinkInfo;
	}

	@Override
	public String toString() {
		// Lists all five fields, printing null for unset ones.
		return "FacebookWallPost [titleInfo=" + mTitleInfo + ", descriptionInfo=" + mDescriptionInfo + ", subtitleInfo=" + mSubtitleInfo
				+ ", urlMainPictureInfo=" + mUrlMainPictureInfo + ", linkInfo=" + mLinkInfo + "]";
	}
	
	
	/**
	 * 
	 * Object which represents the App editor promoted entry for the FacebookWall publication
	 * 
	 * @param mContext - Context
	 * @return FacebookWallPost
	 */
	public static FacebookWallPost getAppAdvertiseFacebookEntry(Context mContext){						
		// The Context is needed only to resolve the title, subtitle and description string
		// resources.
		FacebookWallPost infoToPublish = new FacebookWallPost();
		infoToPublish.setTitleInfo(mContext.getResources().getString(R.string.title_appFacebookWall));
		infoToPublish.setSubtitleInfo(mContext.getResources().getString(R.string.subtitle_appFacebookWall));
		infoToPublish.setDescriptionInfo(mContext.getResources().getString(R.string.description_appFacebookWall));
		infoToPublish.setURLMainPictureInfo("http://www.images.example/img/advrec/245/logo.png");
		infoToPublish.setLinkInfo(Advertiser.URL_APP_MARKET);
		return infoToPublish;
	}	
}
