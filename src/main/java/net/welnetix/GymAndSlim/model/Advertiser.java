/*
 * Holds the advertiser's fixed contact, social, location and store values as public string
 * constants, with no instance state or behaviour.
 */
package net.welnetix.GymAndSlim.model;

public class Advertiser {

	/**
	 * URL referidas al Anunciante, al cual pertenece esta App
	 */
	public static final String HOMEPAGE = "http://www.homepage.example";
	public static final String URL_FACEBOOK = "https://www.facebook.com/pages/ExamplePage/000000000000000";
	public static final String URL_FACEBOOK_ROPA = "https://www.facebook.com/pages/ExampleStore/000000000000000?skip_nax_wizard=true";
	public static final String URL_TWITTER = "https://twitter.com/example_account";
	public static final String CONTACT_MAIL = "contact@mail.example";
	/**
	 * Ends with a locale query key, so callers append a locale code.
	 */
	public static final String FORMULARIO = "http://cdn.forms.example/?locale=";
	public static final String CURRICULUM = "https://docs.google.com/document/d/DOCUMENT_ID/edit?usp=sharing";
	public static final String CONTACT_PHONE_NUMBER1 = "+34 000 000 000";
	/**
	 * Three address lines joined by newline characters in one string.
	 */
	public static final String POSTAL_ADDRESS1 = "Calle Ejemplo 1\n"
			+ "Edificio Ejemplo 1\n"
			+ "00000 Ciudad Ejemplo";
	/**
	 * Two numbers, separated by a comma and a space, in a single string.
	 */
	public static final String LATLON_LOCATION1 = "0.0, 0.0";
	/**
	 * Used as the post link by FacebookWallPost.getAppAdvertiseFacebookEntry.
	 */
	public static final String URL_APP_MARKET = "http://play.google.com/store/apps/details?id=net.welnetix.GymAndSlim";
	public static final String XTIFY_APP_KEY = "YOUR_XTIFY_APP_KEY";
	public static final String ID = "245";

}
