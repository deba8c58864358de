/*
 * Plain data holder for an app's configuration: identity, endpoint URLs, icons and splash settings
 * at the top level, plus a tree of per-component settings, a theme of colours and a list of child
 * apps. All fields are public, and the only logic is isError. The nested classes are inner,
 * non-static classes, so any code that creates one needs an instance of the enclosing class.
 * Theme.setRecords reads the theme section and turns its colour fields into drawing values.
 */
package com.dalbelio.configuration;

import android.text.TextUtils;

/** 設定データ **/
public class MPConfigurationRecords {
    /** エラー */
    public String error;

    /** タイプ */
    public Integer type;
    /**
     * Like the other reference fields, this stays null when the source data omits it. The boxed
     * Integer type field above can also be null, unlike a primitive.
     */
    public String app_id;

    /** アイコンタイプ */
    public String icon_type;

    /* 子アプリ */
    public ChildAppRecords[] childs;

    /**
     * One element of childs, with its own app_id, requestSecret, title and icon72 under the same
     * names as the top-level fields. lat and lng are boxed Integers, so either may be null.
     */
    public class ChildAppRecords {
        /** app_id */
        public String app_id;
        /** RequestSecret */
        public String requestSecret;
        /** メインタイトル */
        public String title;
        /** アイコン画像 */
        public String icon72;
        /** 子アプリの位置 用 緯度 */
        public Integer lat;
        /** 子アプリの位置 用 経度 */
        public Integer lng;
    }

    /** サブタイトル */
    public String description;

    /** トークンの向き先URL */
    public String getTokenURL;

    /** トークンの同期先のURL */
    public String tokenSyncURL;

    /** 新規登録先のURL */
    public String registerURL;

    /** プロフィールURL */
    public String profileURL;

    /** 移行URL */
    public String migrationURL;

    /** アイコン */
    public String icon114;
    /**
     * Further sizes beside icon114; ChildAppRecords carries only the icon72 size.
     */
    public String icon72;
    public String icon57;
    public String icon48;
    public String icon36;

    public String bundleDisplayName;

    /** RequestSecret */
    public String requestSecret;

    /** 最終更新日 */
    public String pubDate;

    /** Copyright */
    public String copyright;

    /** RootController */
    public String rootController;

    /** ベースURL */
    public String baseURL;

    /** HomeURL */
    public String homeURL;

    public String whoamiURL;

    /** 表のトップページURL */
    public String homeImageURL;

    /** 利用規約url */
    public String agreementURL;

    /** その他テーマ色 */
    public MobitleThemeRecords theme;

    /** Comment用のURL */
    public String commentFeedURL;
    /**
     * Like and post endpoints that sit beside commentFeedURL; each is a separate string, and any
     * may be null.
     */
    public String likeFeedURL;
    public String commentPostURL;
    public String likePostURL;

    /** map detail url */
    public String mapDetailURL;

    /** splash screen url */
    public String splashPageURL;

    /** user data url */
    public String userDataURL;

    /** TakeoutDomain */
    public String takeoutDomain;

    /** サイドメニュー */
    public String sideMenuURL;

    /** メールアドレス テンプレート用 */
    public String email;

    /** TEL テンプレート用 */
    public String tel;

    /** 仮登録しているAPPの投稿 or アルバムのカテゴリURL */
    public String vrURL;

    /** splash screen image URL (640) */
    public String splash640;
    /** splash screen image URL (320) */
    public String splash320;
    /** splash screen image URL (480) */
    public String splash480;

    /** splash 設定：メール表示の有無 */
    public Boolean use_info_email;
    /** splash 設定：TEL表示の有無 */
    public Boolean use_info_tel;

    /** コンポーネント配置順序 **/
    public String[] componentsOrder;

    /** コンポーネント一覧 */
    public MobitleComponentsRecords components;

    /**
     * Holds one settings object per component kind. info, coupon, rss, link, account, panorama,
     * home and more use the plain Component type. The rest use subclasses that add fields, except
     * push, inquiry and mc, whose subclasses add none.
     */
    public class MobitleComponentsRecords {

        public Component info;
        public PushComponent push;
        public MCComponent mc;
        public TwitterComponent twitter;
        public YoutubeComponent youtube;
        public Component coupon;
        public Component rss;
        public Component link;
        public InquiryComponent inquiry;
        public BoardComponent board;
        public AlbumComponent album;
        public PollComponent poll;
        public PunchComponent punch;
        public ReservationComponent reservation;
        public GuestBookComponent guestbook;
        public MapComponent map;
        public CatalogComponent catalog;
        public Component account;
        public Component panorama;
        public Component home;
        public Component more;

        /**
         * Base settings for every component: display title and name, background and icon images
         * for the two layout types, a plate image under the icon, feedURL and a header image. The
         * alpha fields are boxed Floats, so they can be null.
         */
        public class Component {
            /** タイトル */
            public String title;
            public String name;
            public String backgroundURL; /* type2 の時の background url */
            public String backgroundURL2; /* type2 の時の background url */
            public String icon1;  /* タイプ１の時のアイコン */
            public String icon2;  /* タイプ２の時のアイコン */
            public String icon_bg;  /* アイコンの下に敷くプレート画像のURL */
            public Float icon_bg_alpha;  /* アイコンの下に敷くプレート画像の透明度 */
            /**
             * Boxed Float like icon_bg_alpha, so it is null when absent.
             */
            public Float backgroundAlpha;
            public String feedURL;  /* feedURL */
            public String headerImageURL;
        }

        /**
         * Adds no fields, so only its type tells push settings apart from the others.
         */
        public class PushComponent extends Component {

        }

        public class InquiryComponent extends Component {

        }

        public class MCComponent extends Component {

        }

        /**
         * Categories are listed from categoryFeedURL and items from itemFeedURL, with per-category
         * detail in the category array.
         */
        public class CatalogComponent extends Component {
            /** カテゴリーRSSURL */
            public String categoryFeedURL;
            /** 一覧RSS */
            public String itemFeedURL;
            /** 詳細画像とタイトル を持つカテゴリー */
            public Category[] category;
            /**
             * Each component declares its own Category class, and this one is the widest, with
             * both topFeedURL and bottomFeedURL. category_id is a primitive int, so a missing id
             * reads as 0.
             */
            public class Category {
                /** カテゴリーのID */
                public int category_id;
                /** 画像 */
                public String imageURL;
                /** タイトル */
                public String title;
                /** 更新日 */
                public String modified;
                /** カテゴリRSS */
                public String feedURL;
                /** トップ20件フィードURL */
                public String topFeedURL;
                /** 下21件以下フィードURL */
                public String bottomFeedURL;
            }
        }

        /**
         * comment is a primitive boolean, so it is false when not supplied. The same holds for the
         * comment flags in AlbumComponent and GuestBookComponent.
         */
        public class BoardComponent extends Component {
            /** カテゴリーRSS */
            public String categoryFeedURL;
            /** 一覧RSS */
            public String itemFeedURL;
            /** コメントを許可するか */
            public boolean comment;
            /** 詳細画像とタイトル を持つカテゴリー */
            public Category[] category;
            /**
             * Like the catalog Category, but with bottomFeedURL only and no topFeedURL.
             */
            public class Category {
                /** カテゴリーのID */
                public int category_id;
                /** 画像 */
                public String imageURL;
                /** タイトル */
                public String title;
                /** 更新日 */
                public String modified;
                /** カテゴリRSS */
                public String feedURL;
                /** 下フィードURL */
                public String bottomFeedURL;
            }
        }

        /**
         * Adds an account id and a separate mention feed beside the base feedURL.
         */
        public class TwitterComponent extends Component {
            /** twitter_id id */
            public String twitter_id;
            /** mentionFeedURL */
            public String mentionFeedURL;
        }

        /**
         * Inherits every BoardComponent field, including its Category array and comment flag, and
         * adds none.
         */
        public class YoutubeComponent extends BoardComponent {
        }

        /**
         * Extends ReservationComponent, so it also carries postURL, and adds bottomFeedURL and a
         * comment flag.
         */
        public class GuestBookComponent extends ReservationComponent {
            /** 最新順RSS */
            public String bottomFeedURL;
            /** コメントを許可するか */
            public boolean comment;
        }

        public class ReservationComponent extends Component {
            /** POST先URL */
            public String postURL;
        }

        /**
         * latlng holds both coordinates in one String; this class does not define how they are
         * split.
         */
        public class MapComponent extends Component {
            /** 緯度・経度  */
            public String latlng;
            public String address;
        }

        /**
         * Has no itemFeedURL, unlike Board and Catalog, and its Category entries carry only their
         * own feedURL.
         */
        public class AlbumComponent extends Component {
            /** カテゴリーRSS */
            public String categoryFeedURL;
            /** コメントを許可するか */
            public boolean comment;
            /** 詳細画像とタイトル を持つカテゴリー */
            public Category[] category;
            public class Category {
                /** カテゴリーのID */
                public int category_id;
                /** 画像 */
                public String imageURL;
                /** タイトル */
                public String title;
                /** 更新日 */
                public String modified;
                /** カテゴリRSS */
                public String feedURL;
            }
        }

        /**
         * Besides the category list, holds three separate endpoints: the choice list, the answer
         * POST and the auth POST.
         */
        public class PollComponent extends Component {
            /** アンケートの選択肢の画像つき一覧 URL */
            public String choiceFeedURL;
            /** アンケート結果用のPOST URL */
            public String answerPostURL;
            /** アンケート認証用の POST URL */
            public String pollAuthURL;
            /** 詳細画像とタイトル を持つカテゴリー */
            public Category[] category;
            /**
             * The narrowest Category, with no modified date and no extra feeds.
             */
            public class Category {
                /** カテゴリーのID */
                public int category_id;
                /** 画像 */
                public String imageURL;
                /** タイトル */
                public String title;
                /** カテゴリーRSS */
                public String feedURL;
            }
        }

        /** コメント */
        public class CommentComponent {
        }

        /**
         * fullPunchCount is a boxed Integer, so it can be null, and nothing here limits its value.
         */
        public class PunchComponent extends Component {
            /** 説明 */
            public String description;
            /** 空の画像URL */
            public String emptyImageURL;
            /** スタンプの画像URL */
            public String imageURL;
            /** 達成時の画像URL */
            public String mainImageURL;
            /** POST先URL */
            public String postURL;
            /** フルパンチなる数 */
            public Integer fullPunchCount;
        }
    }

    /** テーマ */
    public class MobitleThemeRecords {
        /** メインの背景色 */
        public Integer mainBackgroundColor;
        /** セルの背景色1 */
        public Integer cellBackgroundColor;
        /** セルの背景色2 */
        public Integer cellBackgroundColor2;
        /** セルのテキスト色1 */
        public Integer cellTextColor;
        /** セルのテキスト色2 */
        public Integer cellTextColor2;
        /** セルのセパレータ色 */
        public Integer cellSeparatorColor;

        /** ナビゲーションAPP名の背景色 */
        public Integer navigationBarTintColor;
        /** ナビゲーションAPP名のテキスト色 */
        public Integer navigationBarTextColor;
        /** ナビゲーションAPP名のテキスト表示の有無 */
        public boolean navigationBarTextEnabled;
        /** ステータスバーのスタイル */
        public String statusBarStyle;
        /** ツールバーの色 */
        public Integer toolbarTintColor;
        /** ナビゲーションの画像URL */
        public String navigationImageURL;

        /** セクションの背景色 */
        public Integer sectionedBackgroundColor;
        /** セクションのテキスト色 */
        public Integer sectionedTextColor;

        /** スライドメニューテキスト */
        public Integer slideTextColor;
        /** メニューテキスト */
        public Integer menuTextColor;
        /** spview背景色 */
        public Integer menuBackgroundColor;
        /** spview背景色 */
        public Integer slideBackgroundColor;

        /**
         * A Float fraction that Theme.setRecords unboxes and multiplies by 255 to get the slide
         * background alpha, so it must be non-null when setRecords runs. The same holds for
         * menuBackgroundColorAlpha below.
         */
        public Float slideBackgroundColorAlpha;
        /** spview背景色 */
        public Float menuBackgroundColorAlpha;
        /** spview枠色 */
        public Integer menuBorderColor;
        /** pullview背景色 */
        public Integer contentBackgroundColor;
        /** pullview枠色 */
        public Integer contentBorderColor;
        /** pullview文字色 */
        public Integer contentTextColor;
        /** pullview文字色２ */
        public Integer contentTextColor2;
        /** pullview文字色３ */
        public Integer contentTextColor3;

        /** 吹き出しの背景色 */
        public Integer bubbleBackgroundColor;
        /** 吹き出しの文字色 */
        public Integer bubbleTextColor;

        /** ホーム画面の背景色 */
        public Integer homeBgColor;

        /** ホーム画面の グリットサイズ */
        public String grid_xy;
    }

    /**
     * True only when error holds text. TextUtils.isEmpty treats both null and an empty string as
     * empty, so either one means no error.
     */
    public boolean isError() {
        return (!TextUtils.isEmpty(error));
    }
}
