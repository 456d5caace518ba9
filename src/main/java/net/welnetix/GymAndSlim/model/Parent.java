/*
 * Plain holder for a list entry: a name, an image resource id, a surname, and optional child
 * labels with their image ids.
 */
package net.welnetix.GymAndSlim.model;

import java.util.ArrayList;

public class Parent {
	private String mName;
	private String mSurname;
	private int mImage;
	private String mTitle;
	private int mCount;
	private ArrayList<String> mArrayChildren;
	private int [] mChildrenImages;

	public Parent(String name, int image, String surname) {
		mName = name;
		mImage = image;
		mSurname = surname;
	}

	public String getName() {
		return mName;
	}
	public int getImage() {
		return mImage;
	}

	public void setTitle(String name) {
		mTitle = name;
	}


	/**
	 * Returns null until setArrayChildren is called; the setter keeps the caller's list itself, so
	 * later changes to that list show here.
	 */
	public ArrayList<String> getArrayChildren() {
		return mArrayChildren;
	}

	public void setArrayChildren(ArrayList<String> mArrayChildren) {
		this.mArrayChildren = mArrayChildren;
	}

	public int [] getmChildrenImages() {
		return mChildrenImages;
	}

	public void setmChildrenImages(int [] mChildrenImages) {
		this.mChildrenImages = mChildrenImages;
	}

}
