/*
 * Read-only holder of a category's name, second label and integer image value, set once in the
 * constructor.
 */
package net.welnetix.GymAndSlim.model;

public class Category {

	private String mName;
	private String mSurname;	
	private int mImage;
	private int mCount;

	/**
	 * Arguments come as name, image, surname.
	 */
	public Category(String name, int image, String surname) {
		super();
		mName = name;
		mImage = image;
		mSurname = surname;
	}

	/**
	 * Getters
	 */

	public String getName() {
		return mName;
	}
	
	public String getSurname(){
		return mSurname;
	}

	public int getImage() {
		return mImage;
	}

}
