/*
 * Applies Roboto typefaces to the text views of a layout. setRobotoTypeFace walks a ViewGroup
 * recursively and gives each TextView the regular face, or the bold file when the view's tag is
 * "bold". getTypeface loads each font from the assets "fonts/" folder once and keeps it in a
 * static field for later calls. Each Font constant's toString returns its asset file name.
 */
package net.welnetix.GymAndSlim.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils extends Activity{
	
	private static Typeface mRobotoRegular = null;
	
	private static Typeface mRobotoBlack = null;
	
	public static enum Font{
		ROBOTO_BLACK {
			public String toString(){
				return "Roboto-Bold.ttf";
			}
		},
		ROBOTO_REGULAR {
			public String toString(){
				return "Roboto-Regular.ttf";
			}
		}
	}
	
	public static void setRobotoTypeFace(Context context, ViewGroup objGroup){
		View v;
		
	    for (int i = 0; i<objGroup.getChildCount(); i++){
	    	v = objGroup.getChildAt(i);
	        // ViewGroup is tested first, so nested layouts are descended into. TextView subclasses
	        // such as Button also receive a typeface.
	        if (v instanceof ViewGroup){
	            setRobotoTypeFace(context, (ViewGroup) v);
	        }else if (v instanceof TextView){
	        	Object tagAux = v.getTag();
	        	if (tagAux != null){
	        		// The tag is cast to String. A TextView tagged with anything other than "bold"
	        		// keeps its current typeface.
	        		if (((String)tagAux).compareTo("bold") == 0){
	        			((TextView) v).setTypeface(getTypeface(context,
		        				Font.ROBOTO_BLACK.toString()));
	        		}
	        	}else{
		            ((TextView) v).setTypeface(getTypeface(context,
		            		Font.ROBOTO_REGULAR.toString()));
	        	}
	        }
	    }
	}
	
	public static Typeface getTypeface(Context context, String typefaceName){
		Typeface retValue = null;
		try{
			// A name matching neither font returns null.
			if (typefaceName.equals(Font.ROBOTO_REGULAR.toString())){
				if(mRobotoRegular == null)
					mRobotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/"+ typefaceName);
				retValue = mRobotoRegular;
			}else if(typefaceName.equals(Font.ROBOTO_BLACK.toString())){
				if(mRobotoBlack == null)
					mRobotoBlack = Typeface.createFromAsset(context.getAssets(), 
							"fonts/"+ typefaceName);
				retValue = mRobotoBlack;
			}
		}catch(Exception ex){
			// A load failure returns Typeface.DEFAULT without caching anything, so the next call
			// tries the asset again.
			retValue = Typeface.DEFAULT;
		}
		return retValue;
	}
	
	public static Typeface getTypeface(Context context, Font typefaceName){
		return getTypeface(context, typefaceName.toString());
	}

}
