/*
 * Holds the app-wide configuration as one lazily created shared instance, filled from a JSON text
 * that getInstance(Context) reads through TLUtility.readFromFile and parses with Gson into
 * MPConfigurationRecords. setRecords then copies URLs and identifiers, expands slash paths with
 * getFullURL, derives colors through TLUtility.getColor, reorders componentsOrder and builds a
 * typed object for each component field present in the records. Only getInstance(Context) reads
 * the file, and only while no instance has been published. So if getInstance() runs first, or the
 * load throws, every later call gets an unfilled instance. The remaining getters choose between
 * loaded fields and bundled resources by the showcase boolean resource.
 */
package com.dalbelio.configuration;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dalbelio.R;
import com.dalbelio.utils.TLUtility;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MPConfiguration {

	public static final String TAG = "MISTERPARK";

	/**
	 * Prefix that getFullURL puts before paths beginning with a slash. setRecords assigns it
	 * before the getFullURL calls it makes, so those calls see the new value.
	 */
	public String baseURL;
	public String agreementURL;
	public String registerURL;
	public String migrationURL;
	public String whoamiURL;
	public String tokenSyncURL;
	public String takeoutDomain;
	public String vrURL;
	public String userDataURL;
	public String getTokenURL;
	public String commentFeedURL;
	public String commentPostURL;
	public String likeFeedURL;
	public String likePostURL;
	public String homeURL;
	public String mapDetailURL;
	public String splashPageURL;
	public String icon48;
	public String icon72;
	public String icon36;
	/**
	 * Stored already expanded by getFullURL, as are splash480 and splash640.
	 */
	public String homeImageURL;
	public String phoneNumber;
	public String email;
	public AppType type;
	public String appId;
	/**
	 * After setRecords this holds the record order with "account" dropped when no "guestbook"
	 * entry exists, and with "push" and "readme" moved to the end. It may be the same array object
	 * as records.componentsOrder.
	 */
	public String[] componentsOrder;
	public String rootController;
	public Components components;
	public String bundleDisplayName;
	/**
	 * Stays null unless the records list at least one child app, so readers must allow for null as
	 * well as a filled array.
	 */
	public ChildApps[] childs;
	public String sideMenuURL;
	public String profileURL;
	/**
	 * Filled by setRecords and, when that leaves it empty, overwritten with the bundled resource
	 * by getRequestSecret.
	 */
	public String requestSecret;
	public CommentTheme commentTheme;
	public String splash640;
	public String splash480;
	/**
	 * Both stay null unless theme.grid_xy splits into exactly two parts; they are always set
	 * together.
	 */
	public Integer grid_x;
	public Integer grid_y;
	/**
	 * Holds "fill" whenever the record value is null or empty, and is null only before setRecords
	 * has run.
	 */
	private String iconType;
	public int homeBgColor;
	/**
	 * Becomes true as the last step of setRecords, so it stays false when the records were null or
	 * any earlier step threw.
	 */
	public boolean isLoaded;

	public boolean useEmail;		// 이메일 정보 사용 여부
	public boolean usePhoneNumber;	// 전화번호 사용 여부

	/**
	 * volatile lets the unlocked null checks in both getInstance methods see a fully built object.
	 * Without it, a thread could read the reference before the constructor's writes, or the fields
	 * filled in getInstance(Context), are visible.
	 */
	private static volatile MPConfiguration configuration = null;
	/**
	 * The parsed records last passed to setRecords, kept as they are; values this class does not
	 * copy can be reached only through it.
	 */
	public MPConfigurationRecords records;

	/**
	 * Private so that instances come only from the getInstance methods. A new object has null
	 * URLs, null components and isLoaded false.
	 */
	private MPConfiguration() {

	}

	/**
	 * Returns the shared instance, creating an unfilled one if none exists. The first check skips
	 * the lock once an instance is published; the second, inside the lock, stops two threads that
	 * both saw null from each creating one. Because it publishes an unfilled object, calling this
	 * before getInstance(Context) means the configuration file is never read.
	 */
	public static MPConfiguration getInstance() {
		if (configuration == null) {
			synchronized (MPConfiguration.class) {
				if (configuration == null) {
					configuration = new MPConfiguration();
				}
			}
		}

		return configuration;
	}

	/**
	 * Returns the shared instance, loading it on the first call that finds none. It reads the
	 * stored configuration text, parses it, applies it with setRecords and Theme.setRecords, and
	 * publishes the result, using the same double-checked locking as getInstance(). Once an
	 * instance exists, from either method or from the failure path, the context is ignored and
	 * nothing is read again.
	 */
	public static MPConfiguration getInstance(Context context) {
		if (configuration == null) {
			synchronized (MPConfiguration.class) {
				if (configuration == null) {
					try {
						// the app id comes from the new object, so getInstance() publishes no empty one meanwhile
						MPConfiguration loaded = new MPConfiguration();
						// The file name comes from the mobitle_configuration string resource and
						// the key from getAppId on the new, still empty object. A result that is
						// not a String throws ClassCastException, which the catch below handles.
						String strRecords = (String) TLUtility.readFromFile(context, context.getString(R.string.mobitle_configuration), loaded.getAppId(context));
						// Gson returns null for a null input text. In that case setRecords returns
						// at once and the published object keeps isLoaded false.
						MPConfigurationRecords records = new Gson().fromJson(strRecords, MPConfigurationRecords.class);
						loaded.setRecords(context, records);
						// Runs after setRecords on the same unpublished object, so any field it
						// reads from that object already holds the loaded value.
						Theme.setRecords(loaded, records);
						// published only when filled, so no other thread sees it half set
						configuration = loaded;
					} catch (Exception e) {
						// If the exception came from setRecords or Theme.setRecords, the partly
						// filled object is dropped, so no half-applied configuration is published.
						configuration = new MPConfiguration();
						// After this fallback the reference is non-null, so no later getInstance
						// call retries the read. Callers can detect the case only through isLoaded
						// being false.
						e.printStackTrace();
					}
				}
			}
		}
		return configuration;
	}

	/**
	 * Puts baseURL before a value that starts with "/" and returns anything else unchanged, null
	 * included. For example, with baseURL "base" the path "/img/a.png" becomes "base/img/a.png",
	 * while "img/a.png" is returned as given. baseURL therefore has to be set before slash paths
	 * are passed in.
	 */
	public String getFullURL(String url) {
		if (url != null && url.startsWith("/")) {
			return this.baseURL + url;
		}

		return url;
	}

	/**
	 * Copies the parsed records into this object and derives the typed values. A null argument
	 * returns at once, leaving every field, isLoaded included, unchanged. records.theme,
	 * records.components and records.componentsOrder are read without null checks, so each must be
	 * present; otherwise a NullPointerException leaves the object partly filled with isLoaded
	 * false. A repeated call overwrites the same fields, except that childs, grid_x and grid_y
	 * keep their old values when the new records lack them.
	 */
	public void setRecords(Context context, MPConfigurationRecords records) {
		if(records == null) 
			return;

		this.records = records;

		this.baseURL = records.baseURL;
		this.agreementURL = records.agreementURL;
		this.registerURL = records.registerURL;
		this.migrationURL = records.migrationURL;
		this.whoamiURL = records.whoamiURL;
		this.tokenSyncURL = records.tokenSyncURL;
		this.takeoutDomain = records.takeoutDomain;
		this.vrURL = records.vrURL;
		this.userDataURL = records.userDataURL;

		this.homeURL = records.homeURL;
		this.mapDetailURL = records.mapDetailURL;
		this.splashPageURL = records.splashPageURL;
		this.sideMenuURL = records.sideMenuURL;
		// Only record type 1 maps to FRANCHISE; null, 0 and any other number give NORMAL.
		this.type = AppType.getAppType(records.type);
		this.profileURL = records.profileURL;
		this.icon48 = records.icon48;
		this.icon36 = records.icon36;
		this.icon72 = records.icon72;
		this.commentFeedURL = records.commentFeedURL;
		this.commentPostURL = records.commentPostURL;
		this.likeFeedURL = records.likeFeedURL;
		this.likePostURL = records.likePostURL;
		this.iconType = TextUtils.isEmpty(records.icon_type) ? "fill" : records.icon_type;

		// A new CommentTheme is built on each call from the shared theme colors. The more button
		// reuses the navigation bar tint, the username takes cellTextColor, and the cell text
		// takes cellTextColor2.
		this.commentTheme = new CommentTheme();
		this.commentTheme.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);

		this.commentTheme.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
		this.commentTheme.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
		this.commentTheme.moreButtonBackgroundColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
		this.commentTheme.usernameTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
		this.commentTheme.cellTextColor = TLUtility.getColor(records.theme.cellTextColor2, 255);
		this.commentTheme.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, 255);
		this.commentTheme.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, 255);
		// Same tint source as navigationBarTintColor, but with 127 instead of 255 as the second
		// argument, as every selectionColor in this file does.
		this.commentTheme.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);

		// For example "3,4" sets grid_x to 3 and grid_y to 4. The Integer constructor does not
		// trim, so "3, 4" throws NumberFormatException, while "3" or "3,4,5" leaves both fields
		// untouched.
		if (records.theme.grid_xy != null) {
			String[] grid_xy = records.theme.grid_xy.split(",");
			if (grid_xy.length == 2) {
				grid_x = new Integer(grid_xy[0]);
				grid_y = new Integer(grid_xy[1]);
			}
		}
		this.getTokenURL = records.getTokenURL;
		this.requestSecret = records.requestSecret;

		// These three values go through getFullURL, which is why baseURL is assigned near the top
		// of the method.
		this.homeImageURL = this.getFullURL(records.homeImageURL);
		this.appId = records.app_id;
		this.splash480 = this.getFullURL(records.splash480);
		this.splash640 = this.getFullURL(records.splash640);
		this.bundleDisplayName = records.bundleDisplayName;
		
		// guestbook이 없으면 account를 제외하고, push와 readme는 맨 뒤로 보낸다.
		List<String> list = Arrays.asList(records.componentsOrder);
		// contains and the size check match case exactly, while the copy loop below skips any
		// letter case of "account".
		if (list.contains("guestbook") == false) {
			
			if (list.contains("account") == true) {
				// The array is one shorter only when an exact "account" is present. With exactly
				// one such entry the loop fills it completely. When the loop skips more entries
				// than slots were removed, as with two "account" entries or an "Account" alone,
				// the trailing slots stay null.
				this.componentsOrder = new String[list.size() - 1];
			} else {
				this.componentsOrder = new String[list.size()];
			}
			
			int i = 0;
			for (String order : list) {
				if (order.equalsIgnoreCase("account") == false) {
					this.componentsOrder[i] = order;
					i++;
				}
			}
			
		} else {
			// Assigns the records' own array rather than a copy, so the write-back loop below also
			// reorders records.componentsOrder.
			this.componentsOrder = records.componentsOrder;
		}
		
		// Arrays.asList gives a fixed-size list whose remove throws UnsupportedOperationException,
		// so the order is copied into an ArrayList before entries are moved.
		List<String> tmplist = new ArrayList<String>(Arrays.asList(this.componentsOrder));
		
		// remove takes out the first equal entry and add appends it. So for
		// ["home","push","map","readme","info"] the two moves give
		// ["home","map","info","push","readme"], and a second "push" would stay where it was.
		if (tmplist.contains("push")) {
			tmplist.remove("push");
			tmplist.add("push");
		}
		
		if (tmplist.contains("readme")) {
			tmplist.remove("readme");
			tmplist.add("readme");
		}
		
		// Each move removes one entry and adds one, so tmplist keeps the array's length and the
		// copy fills every slot in place.
		for (int i = 0; i < tmplist.size(); i++) {
			this.componentsOrder[i] = tmplist.get(i);
		}
		
		this.rootController = records.rootController;
		// A new Components per call replaces the previous one entirely, including components the
		// new records no longer contain.
		this.components = new Components(records);
		// An absent or empty child list leaves childs as it was, which is null on a fresh object,
		// rather than making an empty array.
		if (records.childs != null && records.childs.length != 0) {
			this.childs = new ChildApps[records.childs.length];
			for (int i = 0; i < records.childs.length; i++) {
				this.childs[i] = new ChildApps(records.childs[i]);
			}
		}
		this.phoneNumber = records.tel;
		this.email = records.email;

		// Absent flags count as false, for the phone flag below as well.
		this.useEmail = records.use_info_email == null ? false : records.use_info_email;
		this.usePhoneNumber = records.use_info_tel == null ? false : records.use_info_tel;

		this.isLoaded = true;
	}

	/**
	 * Groups one typed object per component kind. Most nested types are inner classes, so each
	 * holds a reference to the Components instance that built it; Component and CatalogComponent
	 * are static and can be built on their own.
	 */
	public static class Components {
		public LinkComponent link;
		public AlbumComponent album;
		public MapComponent map;
		public AccountComponent account;
		public CatalogComponent catalog;
		public InfoComponent info;
		public ReadmeComponent readme;
		public BoardComponent board;
		public HomeComponent home;
		public ReservationComponent reservation;
		public GuestBookComponent guestbook;
		public MoreComponent more;
		public CouponComponent coupon;
		public TwitterComponent twitter;
		public YoutubeComponent youtube;
		public RssComponent rss;
		public PushComponent push;
		public PanoramaComponent panorama;
		public PunchComponent punch;
		public PollComponent poll;
		public InquiryComponent inquiry;
		public MCComponent mc;

		/**
		 * Creates each component only when its record exists, so a missing record leaves the
		 * matching field null and callers must check it before use.
		 */
		public Components(MPConfigurationRecords records) {
			if (records.components.link != null) {
				this.link = new LinkComponent(records);
			}
			if (records.components.album != null) {
				this.album = new AlbumComponent(records);
			}
			if (records.components.map != null) {
				this.map = new MapComponent(records);
			}
			if (records.components.account != null) {
				this.account = new AccountComponent(records);
			}
			if (records.components.catalog != null) {
				this.catalog = new CatalogComponent(records);
			}
			// readme has no record of its own: it is created whenever info exists and is built
			// from the info record.
			if (records.components.info != null) {
				this.info = new InfoComponent(records);
				this.readme = new ReadmeComponent(records);
			}
			if (records.components.board != null) {
				this.board = new BoardComponent(records);
			}
			if (records.components.home != null) {
				this.home = new HomeComponent(records);
			}
			if (records.components.reservation != null) {
				this.reservation = new ReservationComponent(records);
			}
			if (records.components.guestbook != null) {
				this.guestbook = new GuestBookComponent(records);
			}
			if (records.components.more != null) {
				this.more = new MoreComponent(records);
			}
			if (records.components.coupon != null) {
				this.coupon = new CouponComponent(records);
			}
			if (records.components.twitter != null) {
				this.twitter = new TwitterComponent(records);
			}
			if (records.components.youtube != null) {
				this.youtube = new YoutubeComponent(records);
			}
			if (records.components.rss != null) {
				this.rss = new RssComponent(records);
			}
			if (records.components.push != null) {
				this.push = new PushComponent(records);
			}
			if (records.components.panorama != null) {
				this.panorama = new PanoramaComponent(records);
			}
			if (records.components.punch != null) {
				this.punch = new PunchComponent(records);
			}
			if (records.components.poll != null) {
				this.poll = new PollComponent(records);
			}
			if (records.components.inquiry != null) {
				this.inquiry = new InquiryComponent(records);
			}
			if (records.components.mc != null) {
				this.mc = new MCComponent(records);
			}
		}

		/**
		 * Base for the component types. Its constructor fills only the two scaled alpha values and
		 * name, and each subclass then sets the title, icon, background and tint fields it uses.
		 */
		public static class Component {
			public String iconUrl;
			public String title;
			public String backgroundUrl;
			public int navigationBarTintColor;
			public String iconBg;
			public int backgroundAlpha;
			public int iconBgAlpha;

			public String name;

			public Component(MPConfigurationRecords.MobitleComponentsRecords.Component component) {
				// A null fraction counts as 0. The cast truncates, so 0.5 gives 127 (from 127.5),
				// 1.0 gives 255 and 0.1 gives 25.
				this.backgroundAlpha = (int) ((component.backgroundAlpha == null ? 0f : component.backgroundAlpha) * 255);
				this.iconBgAlpha = (int) ((component.icon_bg_alpha == null ? 0f : component.icon_bg_alpha) * 255);
				this.name = component.name;
			}
		}
		
		/**
		 * Colors come from the shared theme, not from the home record; the record supplies only
		 * the icon, title and URL values.
		 */
		public class HomeComponent extends Component {

			public int mainBackgroundColor;
			public int slideBackgroundColor;
			public int slideTextColor;
			public int menuBorderColor;
			public int menuBackgroundColor;
			public int menuTextColor;
			public int selectionColor;

			public String feedUrl;

			public HomeComponent(MPConfigurationRecords records) {
				super(records.components.home);
				this.iconUrl = records.components.home.icon2;
				this.iconBg = records.components.home.icon_bg;
				this.title = records.components.home.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.home.backgroundURL;
				this.feedUrl = records.components.home.feedURL;

				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);

				// The menu background's second argument is theme.menuBackgroundColorAlpha scaled
				// by 255 and truncated, so 0.8 gives 204.
				this.menuBackgroundColor = TLUtility.getColor(records.theme.menuBackgroundColor, (int) (records.theme.menuBackgroundColorAlpha * 255));
				this.menuBorderColor = TLUtility.getColor(records.theme.menuBorderColor, 255);
				this.menuTextColor = TLUtility.getColor(records.theme.menuTextColor, 255);
				this.slideBackgroundColor = TLUtility.getColor(records.theme.slideBackgroundColor, 255);
				this.slideTextColor = TLUtility.getColor(records.theme.slideTextColor, 255);

				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
		}
		
		/**
		 * Cell backgrounds scale this record's own backgroundAlpha, while the main, text and
		 * separator colors pass 255. The same pattern appears in the album, catalog, board,
		 * coupon, more, rss and youtube components.
		 */
		public class LinkComponent extends Component {
			public int mainBackgroundColor;
			public int cellTextColor;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int cellSeparatorColor;
			public int selectionColor;
			public String feedUrl;

			public LinkComponent(MPConfigurationRecords records) {
				super(records.components.link);
				this.iconUrl = records.components.link.icon2;
				this.iconBg = records.components.link.icon_bg;
				this.title = records.components.link.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);

				this.backgroundUrl = records.components.link.backgroundURL;

				this.feedUrl = records.components.link.feedURL;

				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				// Unlike the base constructor, this multiplies backgroundAlpha without a null
				// check, so the record must carry a value here.
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int) (records.components.link.backgroundAlpha * 255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int) (records.components.link.backgroundAlpha * 255));
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
		}

		public class AlbumComponent extends Component {
			public int mainBackgroundColor;
			public int cellTextColor;
			public int cellTextColor2;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int cellSeparatorColor;
			public int selectionColor;

			public String categoryFeedURL;
			public boolean comment;
			public Category[] category;
			public String itemFeedURL;

			public AlbumComponent(MPConfigurationRecords records) {
				super(records.components.album);
				this.iconUrl = records.components.album.icon2;
				this.iconBg = records.components.album.icon_bg;
				this.title = records.components.album.title;
				this.categoryFeedURL = records.components.album.categoryFeedURL;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);

				this.backgroundUrl = records.components.album.backgroundURL;
				this.comment = records.components.album.comment;

				// A missing category list becomes an empty array, so the loop below does not run
				// and readers never get null.
				if (records.components.album.category == null) {
					this.category = new Category[0];
				} else {
					this.category = new Category[records.components.album.category.length];
				}
				this.comment = records.components.album.comment;
				for (int i = 0; i < this.category.length; i++) {
					this.category[i] = new Category();
					this.category[i].categoryId = records.components.album.category[i].category_id;
					this.category[i].imageURL = records.components.album.category[i].imageURL;
					this.category[i].feedUrl = records.components.album.category[i].feedURL;
					this.category[i].title = records.components.album.category[i].title;
					this.category[i].modified = records.components.album.category[i].modified;
				}

				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor2, 255);
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int) (records.components.album.backgroundAlpha * 255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int) (records.components.album.backgroundAlpha * 255));
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}

			/**
			 * Plain copy of one album category record; category_id and feedURL become categoryId
			 * and feedUrl.
			 */
			public class Category {
				public int categoryId;
				public String imageURL;
				public String modified;
				public String title;
				public String feedUrl;
			}
		}

		public class MapComponent extends Component {
			public String address;
			public int latitudeE6;
			public int longitudeE6;
			public String feedUrl;

			public MapComponent(MPConfigurationRecords records) {
				super(records.components.map);
				this.iconUrl = records.components.map.icon2;
				this.iconBg = records.components.map.icon_bg;
				this.title = records.components.map.title;
				this.address = records.components.map.address;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);

				// latlng is expected as "lat,lng". For example, "37.5,127.25" gives 37500000 and
				// 127250000. A malformed number throws NumberFormatException. Any part count other
				// than two leaves both values at 0.
				if (records.components.map.latlng != null) {
					String[] latlng = records.components.map.latlng.split(",");
					if (latlng.length == 2) {
						// Math.round returns a long. Within ±180 degrees the scaled value stays
						// below the int maximum of 2147483647, so the cast keeps it intact.
						this.latitudeE6 = (int) Math.round(Double.parseDouble(latlng[0]) * Math.pow(10, 6));
						this.longitudeE6 = (int) Math.round(Double.parseDouble(latlng[1]) * Math.pow(10, 6));
					}
				}

				this.feedUrl = records.components.map.feedURL;
			}
		}

		/**
		 * Static, unlike most components here, so it and its Category can be created without a
		 * Components instance.
		 */
		public static class CatalogComponent extends Component {
			public ArrayList<Category> category;
			public int mainBackgroundColor;
			public int cellTextColor;
			public int cellTextColor2;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int sectionedTextColor;
			public int sectionedBackgroundColor;
			public int cellSeparatorColor;
			public int contentBackgroundColor;
			public int contentTextColor;
			public int contentTextColor2;
			public int contentTextColor3;
			public int contentBorderColor;
			public int selectionColor;

			public String feedUrl;
			public String categoryFeedURL;
			public String itemFeedURL;

			public CatalogComponent(MPConfigurationRecords records) {
				super(records.components.catalog);
				this.iconUrl = records.components.catalog.icon2;
				this.iconBg = records.components.catalog.icon_bg;
				this.title = records.components.catalog.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);

				this.backgroundUrl = records.components.catalog.backgroundURL;

				this.feedUrl = records.components.catalog.feedURL;
				this.categoryFeedURL = records.components.catalog.categoryFeedURL;
				this.itemFeedURL = records.components.catalog.itemFeedURL;

				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor2, 255);
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int) (records.components.catalog.backgroundAlpha * 255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int) (records.components.catalog.backgroundAlpha * 255));

				this.sectionedTextColor = TLUtility.getColor(records.theme.sectionedTextColor, 255);
				this.sectionedBackgroundColor = TLUtility.getColor(records.theme.sectionedBackgroundColor, 255);

				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);

				this.contentBackgroundColor = TLUtility.getColor(records.theme.contentBackgroundColor, 255);
				this.contentTextColor = TLUtility.getColor(records.theme.contentTextColor, 255);
				this.contentTextColor2 = TLUtility.getColor(records.theme.contentTextColor2, 255);
				this.contentTextColor3 = TLUtility.getColor(records.theme.contentTextColor3, 255);
				this.contentBorderColor = TLUtility.getColor(records.theme.contentBorderColor, 255);

				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);

				// Always a list, empty when the record has no categories; entries keep the record
				// order.
				category = new ArrayList<Category>();
				if (records.components.catalog.category != null) {
					for (MPConfigurationRecords.MobitleComponentsRecords.CatalogComponent.Category categoryRecord : records.components.catalog.category) {
						Category item = new Category();
						item.categoryId = categoryRecord.category_id;
						item.feedUrl = categoryRecord.feedURL;
						item.bottomFeedUrl = categoryRecord.bottomFeedURL;
						item.topFeedUrl = categoryRecord.topFeedURL;
						item.title = categoryRecord.title;
						item.imageUrl = categoryRecord.imageURL;
						item.modified = categoryRecord.modified;
						category.add(item);
					}
				}
			}

			/**
			 * Serializable with a fixed serialVersionUID, so instances can be passed through Java
			 * serialization.
			 */
			public static class Category implements Serializable {
				private static final long serialVersionUID = 1L;

				public Integer categoryId;
				public String title;
				public String feedUrl;
				public String bottomFeedUrl;
				public String topFeedUrl;
				public String imageUrl;
				public String modified;
			}
		}

		public class AccountComponent extends Component {
			public int mainBackgroundColor;

			public AccountComponent(MPConfigurationRecords records) {
				super(records.components.account);
				this.iconUrl = records.components.account.icon2;
				this.iconBg = records.components.account.icon_bg;
				this.title = records.components.account.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);

				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
			}
		}

		public class InfoComponent extends Component {
			public int mainBackgroundColor;
			public int contentTextColor;
			public int contentTextColor2;
			public int contentBorderColor;
			public int contentBackgroundColor;

			public String copyright;
			public String pubDate;
			public String description;

			public InfoComponent(MPConfigurationRecords records) {
				super(records.components.info);
				this.iconUrl = records.components.info.icon2;
				this.iconBg = records.components.info.icon_bg;
				this.title = records.components.info.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.copyright = records.copyright;

				this.pubDate = records.pubDate;
				this.description = records.description;

				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);

				this.contentTextColor = TLUtility.getColor(records.theme.contentTextColor, 255);
				this.contentTextColor2 = TLUtility.getColor(records.theme.contentTextColor2, 255);
				this.contentBorderColor = TLUtility.getColor(records.theme.contentBorderColor, 255);
				this.contentBackgroundColor = TLUtility.getColor(records.theme.contentBackgroundColor, 255);
			}
		}

		/**
		 * Built from the info record with a fixed title; iconUrl is not set, so it stays null.
		 */
		public class ReadmeComponent extends Component {
			public ReadmeComponent(MPConfigurationRecords records) {
				super(records.components.info);
				this.title = "READ ME";
				this.iconBg = records.components.info.icon_bg;
			}
		}
		
		public class BoardComponent extends Component {
			public Category[] category;
			public int mainBackgroundColor;
			public int cellTextColor;
			public int cellTextColor2;

			public int cellBackgroundColor;
			public int cellBackgroundColor2;

			public int cellSeparatorColor;
			public int selectionColor;
			public boolean comment;

			public String categoryFeedURL;
			public String itemFeedURL;

			public BoardComponent(MPConfigurationRecords records) {
				super(records.components.board);
				this.iconUrl = records.components.board.icon2;
				this.iconBg = records.components.board.icon_bg;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.board.backgroundURL;
				this.title = records.components.board.title;
				this.comment = records.components.board.comment;
				this.categoryFeedURL = records.components.board.categoryFeedURL;
				this.itemFeedURL = records.components.board.itemFeedURL;
				// Unlike the album and catalog components, a missing category list here is not
				// replaced by an empty one; reading its length needs a non-null array.
				this.category = new Category[records.components.board.category.length];
				

				for (int i = 0; i < this.category.length; i++) {
					category[i] = new Category();
					category[i].bottomFeedUrl = records.components.board.category[i].bottomFeedURL;
					category[i].feedUrl = records.components.board.category[i].feedURL;
					category[i].imageURL = records.components.board.category[i].imageURL;
					category[i].title = records.components.board.category[i].title;
					category[i].categoryId = records.components.board.category[i].category_id;

					category[i].modified = records.components.board.category[i].modified;
				}

				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor2, 255);

				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int) (records.components.board.backgroundAlpha * 255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int) (records.components.board.backgroundAlpha * 255));

				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}

			/**
			 * Board categories carry bottomFeedUrl but no top feed URL.
			 */
			public class Category {
				public int categoryId;
				public String imageURL;
				public String modified;
				public String title;
				public String feedUrl;
				public String bottomFeedUrl;
			}
		}

		public class CouponComponent extends Component {
			public int mainBackgroundColor;
			public int cellTextColor;
			public int cellTextColor2;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int cellSeparatorColor;
			public int selectionColor;

			public String feedUrl;

			public CouponComponent(MPConfigurationRecords records) {
				super(records.components.coupon);
				this.iconUrl = records.components.coupon.icon2;
				this.iconBg = records.components.coupon.icon_bg;
				this.title = records.components.coupon.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);

				this.backgroundUrl = records.components.coupon.backgroundURL;
				this.feedUrl = records.components.coupon.feedURL;

				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor2, 255);
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int) (records.components.coupon.backgroundAlpha * 255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int) (records.components.coupon.backgroundAlpha * 255));
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
		}

		public class GuestBookComponent extends Component {
			public int mainBackgroundColor;
			public int bubbleBackgroundColor;
			public int bubbleTextColor;
			public int selectionColor;
			public int cellTextColor;
			public int cellTextColor2;

			public boolean comment;
			public String feedUrl;
			public String bottomFeedUrl;
			public String postUrl;

			public GuestBookComponent(MPConfigurationRecords records) {
				super(records.components.guestbook);
				this.comment = records.components.guestbook.comment;
				this.iconBg = records.components.guestbook.icon_bg;
				this.iconUrl = records.components.guestbook.icon2;
				this.title = records.components.guestbook.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);

				this.backgroundUrl = records.components.guestbook.backgroundURL;
				this.feedUrl = records.components.guestbook.feedURL;

				this.comment = records.components.guestbook.comment;
				this.bottomFeedUrl = records.components.guestbook.bottomFeedURL;

				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor2, 255);

				this.postUrl = records.components.guestbook.postURL;

				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				// Bubble colors use 178 as the second argument, about 70 percent of 255, the same
				// value the twitter component uses.
				this.bubbleBackgroundColor = TLUtility.getColor(records.theme.bubbleBackgroundColor, 178);
				this.bubbleTextColor = TLUtility.getColor(records.theme.bubbleTextColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
		}

		public class MoreComponent extends Component {
			public int mainBackgroundColor;
			public int cellTextColor;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int cellSeparatorColor;
			public int selectionColor;

			public MoreComponent(MPConfigurationRecords records) {
				super(records.components.more);
				this.iconUrl = records.components.more.icon2;
				this.title = records.components.more.title;
				this.iconBg = records.components.more.icon_bg;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);

				this.backgroundUrl = records.components.more.backgroundURL;

				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int) (records.components.more.backgroundAlpha * 255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int) (records.components.more.backgroundAlpha * 255));
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
		}

		/**
		 * Holds only the shared fields and a post URL, with no theme colors beyond the tint.
		 */
		public class ReservationComponent extends Component {
			public String postUrl;

			public ReservationComponent(MPConfigurationRecords records) {
				super(records.components.reservation);
				this.iconUrl = records.components.reservation.icon2;
				this.iconBg = records.components.reservation.icon_bg;
				this.title = records.components.reservation.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.postUrl = records.components.reservation.postURL;
			}
		}

		public class RssComponent extends Component {
			public int mainBackgroundColor;
			public int cellTextColor;
			public int cellTextColor2;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int cellSeparatorColor;
			public int selectionColor;

			public String feedUrl;

			public RssComponent(MPConfigurationRecords records) {
				super(records.components.rss);
				this.iconUrl = records.components.rss.icon2;
				this.iconBg = records.components.rss.icon_bg;
				this.title = records.components.rss.title;
				this.feedUrl = records.components.rss.feedURL;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);

				this.backgroundUrl = records.components.rss.backgroundURL;

				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor2, 255);
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int) (records.components.rss.backgroundAlpha * 255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int) (records.components.rss.backgroundAlpha * 255));
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
		}

		/**
		 * Like PanoramaComponent and InquiryComponent, it sets only the title, icon, icon
		 * background, background URL and tint beyond the base fields.
		 */
		public class PushComponent extends Component {
			public PushComponent(MPConfigurationRecords records) {
				super(records.components.push);
				this.title = records.components.push.title;
				this.iconBg = records.components.push.icon_bg;
				this.backgroundUrl = records.components.push.backgroundURL;
				this.iconUrl = records.components.push.icon2;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
			}
		}

		public class PanoramaComponent extends Component {
			public PanoramaComponent(MPConfigurationRecords records) {
				super(records.components.panorama);
				this.title = records.components.panorama.title;
				this.iconBg = records.components.panorama.icon_bg;
				this.backgroundUrl = records.components.panorama.backgroundURL;
				this.iconUrl = records.components.panorama.icon2;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
			}
		}

		public class PollComponent extends Component {
			public String pollAuthURL;
			public String answerPostURL;
			public String choiceFeedURL;
			public Category[] category;

			public PollComponent(MPConfigurationRecords records) {
				super(records.components.poll);
				this.iconUrl = records.components.poll.icon2;
				this.iconBg = records.components.poll.icon_bg;
				this.backgroundUrl = records.components.poll.backgroundURL;
				this.title = records.components.poll.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);

				this.answerPostURL = records.components.poll.answerPostURL;
				this.choiceFeedURL = records.components.poll.choiceFeedURL;
				this.pollAuthURL = records.components.poll.pollAuthURL;

				// The category list must be present, since its length is read directly. Each entry
				// copies the id, image, feed URL and title.
				this.category = new Category[records.components.poll.category.length];
				for (int i = 0; i < this.category.length; i++) {
					category[i] = new Category();
					category[i].category_id = records.components.poll.category[i].category_id;
					category[i].imageURL = records.components.poll.category[i].imageURL;
					category[i].feedURL = records.components.poll.category[i].feedURL;
					category[i].title = records.components.poll.category[i].title;
				}
			}

			public class Category {
				public int category_id;
				public String title;
				public String feedURL;
				public String imageURL;
			}
		}
		
		public class InquiryComponent extends Component {
			public InquiryComponent(MPConfigurationRecords records) {
				super(records.components.inquiry);
				this.title = records.components.inquiry.title;
				this.iconBg = records.components.inquiry.icon_bg;
				this.backgroundUrl = records.components.inquiry.backgroundURL;
				this.iconUrl = records.components.inquiry.icon2;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
			}
		}
		
		public class MCComponent extends Component {
			public String feedURL;
			
			public MCComponent(MPConfigurationRecords records) {
				super(records.components.mc);
				this.title = records.components.mc.title;
				this.iconBg = records.components.mc.icon_bg;
				this.backgroundUrl = records.components.mc.backgroundURL;
				this.iconUrl = records.components.mc.icon2;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.feedURL = records.components.mc.feedURL;
			}
		}

		public class PunchComponent extends Component {
			public String feedURL;
			private Integer fullPunchCount;
			public String mainImageURL;
			public String description;
			public String postURL;
			public String imageURL;
			public String emptyImageURL;

			public PunchComponent(MPConfigurationRecords records) {
				super(records.components.punch);
				this.title = records.components.punch.title;
				this.iconBg = records.components.punch.icon_bg;
				this.backgroundUrl = records.components.punch.backgroundURL;
				this.iconUrl = records.components.punch.icon2;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.mainImageURL = records.components.punch.mainImageURL;
				this.description = records.components.punch.description;
				this.postURL = records.components.punch.postURL;
				this.imageURL = records.components.punch.imageURL;
				this.emptyImageURL = records.components.punch.emptyImageURL;
				// A missing count becomes 0, so the field is never null after construction.
				this.fullPunchCount = records.components.punch.fullPunchCount == null ? 0 : records.components.punch.fullPunchCount;
				this.feedURL = records.components.punch.feedURL;
			}

			/**
			 * Returns the count set in the constructor. The context argument is not read, and
			 * unboxing cannot fail because the constructor replaced null with 0.
			 */
			public int getFullPunchCount(Context context) {
				return this.fullPunchCount;
			}
		}

		/**
		 * Copies twitter_id and both feed URLs from its record. Its colors follow the guestbook
		 * pattern: main background, bubble and selection.
		 */
		public class TwitterComponent extends Component {
			public int mainBackgroundColor;
			public int bubbleBackgroundColor;
			public int bubbleTextColor;
			public int selectionColor;

			public String twitterId;
			public String feedURL;
			public String mentionFeedURL;

			public TwitterComponent(MPConfigurationRecords records) {
				super(records.components.twitter);
				this.iconUrl = records.components.twitter.icon2;
				this.iconBg = records.components.twitter.icon_bg;
				this.title = records.components.twitter.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);
				this.backgroundUrl = records.components.twitter.backgroundURL;
				this.twitterId = records.components.twitter.twitter_id;
				this.feedURL = records.components.twitter.feedURL;
				this.mentionFeedURL = records.components.twitter.mentionFeedURL;

				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.bubbleBackgroundColor = TLUtility.getColor(records.theme.bubbleBackgroundColor, 178);
				this.bubbleTextColor = TLUtility.getColor(records.theme.bubbleTextColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
		}

		public class YoutubeComponent extends Component {
			public int mainBackgroundColor;
			public int cellTextColor;
			public int cellTextColor2;
			public int cellBackgroundColor;
			public int cellBackgroundColor2;
			public int cellSeparatorColor;
			public int selectionColor;
			public int contentTextColor;
			public boolean comment;
			public String bottomFeedUrl;
			public String feedUrl;

			public YoutubeComponent(MPConfigurationRecords records) {
				super(records.components.youtube);
				this.iconUrl = records.components.youtube.icon2;
				this.iconBg = records.components.youtube.icon_bg;
				this.title = records.components.youtube.title;
				this.navigationBarTintColor = TLUtility.getColor(records.theme.navigationBarTintColor, 255);

				this.backgroundUrl = records.components.youtube.backgroundURL;
				this.comment = records.components.youtube.comment;
				this.feedUrl = records.components.youtube.feedURL;

				this.mainBackgroundColor = TLUtility.getColor(records.theme.mainBackgroundColor, 255);
				this.cellTextColor = TLUtility.getColor(records.theme.cellTextColor, 255);
				// Reads theme.cellTextColor, the same source as cellTextColor, so both fields hold
				// the same value.
				this.cellTextColor2 = TLUtility.getColor(records.theme.cellTextColor, 255);
				this.cellBackgroundColor = TLUtility.getColor(records.theme.cellBackgroundColor, (int) (records.components.youtube.backgroundAlpha * 255));
				this.cellBackgroundColor2 = TLUtility.getColor(records.theme.cellBackgroundColor2, (int) (records.components.youtube.backgroundAlpha * 255));
				this.cellSeparatorColor = TLUtility.getColor(records.theme.cellSeparatorColor, 255);
				this.contentTextColor = TLUtility.getColor(records.theme.contentTextColor, 255);
				this.selectionColor = TLUtility.getColor(records.theme.navigationBarTintColor, 127);
			}
		}
	}

	/**
	 * Copies one child app record field for field. As an inner class, each instance also keeps a
	 * reference to the MPConfiguration that built it; lat and lng are Integer and may be null.
	 */
	public class ChildApps {
		public String appId;
		public String icon72;
		public String title;
		public String requestSecret;
		public Integer lat;
		public Integer lng;

		public ChildApps(MPConfigurationRecords.ChildAppRecords childAppRecords) {
			this.appId = childAppRecords.app_id;
			this.icon72 = childAppRecords.icon72;
			this.title = childAppRecords.title;
			this.requestSecret = childAppRecords.requestSecret;
			this.lat = childAppRecords.lat;
			this.lng = childAppRecords.lng;
		}
	}

	public enum AppType {
		NORMAL, FRANCHISE;

		/**
		 * Maps the numeric record type. Only 1 gives FRANCHISE; null, 0 and any other value, such
		 * as 2 or -1, give NORMAL.
		 */
		public static AppType getAppType(Integer type) {
			if (type == null) {
				return NORMAL;
			} else {
				switch (type) {
				case 0:
					return NORMAL;
				case 1:
					return FRANCHISE;
				default:
					return NORMAL;
				}
			}
		}
	}

	/**
	 * Color set for comment screens, filled by setRecords from the shared theme rather than from a
	 * component record.
	 */
	public class CommentTheme {
		public int cellTextColor;
		public int cellBackgroundColor;
		public int usernameTextColor;
		public int mainBackgroundColor;
		public int cellSeparatorColor;
		public int navigationBarTintColor;
		public int moreButtonBackgroundColor;
		public int cellBackgroundColor2;
		public int selectionColor;
	}

	/**
	 * In showcase mode, loads the icon from bytes stored under "app_icon" and falls back to the
	 * bundled default image when none are read. Otherwise it always returns the bundled appzone
	 * icon. A stored value that is not a byte array throws ClassCastException to the caller.
	 */
	public Drawable getAppIcon(Context context) {
		Drawable icon = null;
		if (context.getResources().getBoolean(R.bool.showcase)) {
			byte[] data = (byte[]) TLUtility.readFromFile(context, "app_icon");
			if (data != null) {
				icon = new BitmapDrawable(new ByteArrayInputStream(data));
			} else {
				icon = context.getResources().getDrawable(R.drawable.default_image);
			}
		} else {
			icon = context.getResources().getDrawable(R.drawable.appzone_icon);
		}
		return icon;
	}

	/**
	 * In showcase mode, returns the loaded name, which is null until setRecords has run; otherwise
	 * returns the bundled app_name string.
	 */
	public String getBundleDisplayName(Context context) {
		String displayName = null;
		if (context.getResources().getBoolean(R.bool.showcase)) {
			displayName = this.bundleDisplayName;
		} else {
			displayName = context.getString(R.string.app_name);
		}
		return displayName;
	}

	/**
	 * In showcase mode, returns the loaded appId, which is null until setRecords has run. So the
	 * key getInstance(Context) passes to readFromFile is null in showcase mode and the app_id
	 * resource otherwise.
	 */
	public String getAppId(Context context) {
		String appId = null;
		if (context.getResources().getBoolean(R.bool.showcase)) {
			appId = this.appId;
		} else {
			appId = context.getString(R.string.app_id);
		}
		return appId;
	}

	/**
	 * When the loaded secret is null or empty, stores the bundled request_secret in the field.
	 * Later calls then return it without reading the resource until setRecords assigns a new
	 * value.
	 */
	public String getRequestSecret(Context context) {
		if (TextUtils.isEmpty(this.requestSecret)) {
			this.requestSecret = context.getString(R.string.request_secret);
		}

		return this.requestSecret;
	}

	/**
	 * The showcase check works the other way round from getAppIcon: showcase mode returns the
	 * bundled splash, and otherwise the bytes stored under "app_splash" are used. With no stored
	 * bytes this returns null, since no fallback drawable is chosen.
	 */
	public Drawable getAppSplash(Context context) {
		Drawable splash = null;
		if (context.getResources().getBoolean(R.bool.showcase)) {
			splash = context.getResources().getDrawable(R.drawable.appzone_splash);
		} else {
			byte[] data = (byte[]) TLUtility.readFromFile(context, "app_splash");
			if (data != null) {
				splash = new BitmapDrawable(new ByteArrayInputStream(data));
			}
		}
		return splash;
	}

	/**
	 * 아이콘 색상 타입 (filled와 no_fill은 아이콘의 색상 타입이고 fill는 백그라운드이미지 타입이다.) filled, no_fill, null
	 * -> fill
	 */
	public String getIconType(Context context) {
		// The context argument is not read; the value is null only before setRecords has run.
		return this.iconType;
	}

	/**
	 * 홈만의 배경이미지
	 */
	public String getHomeImageURL(Context context) {
		// Returns the value already expanded by getFullURL; the context argument is not read.
		return this.homeImageURL;
	}

	/**
	 * Returns the same fixed string for every context.
	 */
	public String getProviderName(Context context) {
		return "DUMMY PROVIDER";
	}
}
