/*
 * Holds the app's shared constants in one interface: service endpoints, loading-screen styling,
 * sign-in, ad and analytics identifiers, YES/NO switches, and a long list of SES_ and DS_KEY_
 * string keys. The keys are plain strings with no behaviour of their own, so storing and reading
 * under a key match only when both sides use exactly the same text. Every field is a compile-time
 * constant, which Java copies into each class that uses it, so after changing a value every
 * dependent class must be rebuilt. Some constants share one string value, and such constants name
 * the same entry.
 */
package com.torvalin.spinthewheel;

import com.configureit.apicall.utils.IApiConstants;

/**
 * Interface fields are implicitly public, static and final, so the explicit final modifiers change
 * nothing and the unmarked fields below are just as constant. The three full endpoint URLs repeat
 * the BASE_URL text rather than being built from it, so changing BASE_URL alone leaves them on the
 * old host. The Google redirect URL uses the client ID's domain reversed as its scheme, e.g.
 * X.apps.googleusercontent.com gives com.googleusercontent.apps.X, so the two must be edited
 * together.
 */
public interface AppConstants {
    //    HostName for Banking Details
    final String BASE_URL = "https://service.example/balancecheck/";
    //    URL for City List
    final String URL_GET_CITY_LIST = "https://service.example/balancecheck/WS/get_city_list";
    //    URL for Branch List
    final String URL_GET_BRANCH_LIST = "https://service.example/balancecheck/WS/get_branch_list";
    //    URL for Bank Branch Details
    final String URL_GET_BRANCH_DETAILS = "https://service.example/balancecheck/WS/get_branch_details";
    //    This Color Hex Code will be used for Activity title text color
    final String ACTIVITY_COLOR = "3498db";
    //    This Color Hex Code will be used for Progress Loading Text color.
    final String LOADING_TEXT_COLOR = "3498db";
    //    This Type is specify the type of Loading Screen Example:PROGRESS_HUD, PROGRESS_DIALOG, BUTTON_INSIDE_PROGRESS
    final IApiConstants.ProgressBarType MY_LOADING_TYPE = IApiConstants.ProgressBarType.PROGRESS_HUD;
    //    THis Text will be displayed while Loading
    final String MY_LOADING_TEXT = "Please wait...";
    //    This GooglePlus Client Id will be used for Social Login
    final String GOOGLE_PLUS_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
    //    This GooglePlus Redirect URI will be used for Social Login
    final String GOOGLE_PLUS_REDIRECT_URL = "com.googleusercontent.apps.YOUR_GOOGLE_CLIENT_ID:/oauthredirect";
    //    This ADMOB Key will be used for Showing Ads on App
    final String ADMOB_API_KEY = "ca-app-pub-3940256099942544/6300978111";

    /**
     * These switches are the strings YES and NO rather than booleans, so any comparison against
     * them depends on exact spelling and case.
     */
    final String TOKEN_AUTHENTICATION = "YES";
    final String DATA_ENCRIPTION = "NO";
    final String CHECKSUM_AUTHENTICATION = "YES";

    final String WS_CREATE_TOKEN = "WS/create_token";

    String GOOGLE_ANALYTICS_TRACKINGID = "UA-XXXXXXXXX-X";
    String GOOGLE_ANALYTICS_TRACKING_NAME = "Bank Balance";
    /**
     * Uses the same YES/NO string convention as the authentication switches above.
     */
    String GOOGLE_ANALYTICS_ENABLE = "YES";

    /**
     * From here on every constant is a bare key string; two constants with equal text address the
     * same entry, so a new key should not reuse an existing value unless sharing that entry is
     * intended.
     */
    String SES_DAY = "day";
    String SES_MONTH = "month";
    String SES_YEAR = "year";
    /**
     * rto, rto1 and rto2 are three separate keys; the bare rto is not an alias of rto1.
     */
    String SES_RTO = "rto";
    String SES_RTO1 = "rto1";
    String SES_RTO2 = "rto2";
    String SES_AMOUNTFORM = "amountform";
    String SES_INCOMEFORM = "incomeform";
    String SES_BRANCHIFSC = "branchifsc";
    String SES_IFSCFORM = "ifscform";
    String SES_BANKLOGO = "banklogo";
    String SES_FATHERFORM = "fatherform";
    String SES_BRANCHADDRESS = "branchaddress";
    String SES_BRANCHBANK = "branchbank";
    String SES_BRANCHSTATE = "branchstate";
    String SES_BRANCHBRANCH = "branchbranch";
    String SES_BRANCHCITY = "branchcity";
    String SES_BANKNAME = "bankname";
    String SES_BRANCHURL = "branchurl";
    /**
     * The stored text here is last_ad_ts, while the next key is just cooldown; look entries up
     * through these constants rather than rebuilding the text from the field names.
     */
    String SES_LAST_AD_TS = "last_ad_ts";
    String SES_AD_COOLDOWN = "cooldown";
    String SES_BANKSELECTION = "bankselection";
    /**
     * Six keys form a numbered run, bankshare and then bankshare1 to bankshare5, each its own
     * entry.
     */
    String SES_BANKSHARE = "bankshare";
    String SES_BANKSHARE1 = "bankshare1";
    String SES_BANKSHARE2 = "bankshare2";
    String SES_BANKSHARE3 = "bankshare3";
    String SES_BANKSHARE4 = "bankshare4";
    String SES_BANKSHARE5 = "bankshare5";
    String SES_STATSHARE = "statshare";
    String SES_NOCAMS = "nocams";
    String SES_BDAYSHARE = "bdayshare";
    String SES_AGESHARE = "ageshare";
    String SES_BANKSELECTIONAD = "bankselectionad";
    String SES_BANKSELECTIONAD2 = "bankselectionad2";
    String SES_BANKSELECTIONAD3 = "bankselectionad3";
    /**
     * Only the constant name is mixed case; the key text itself is lowercase bankdetailsad.
     */
    String SES_BankDetailsAd = "bankdetailsad";
    String SES_TEMPLATE = "template";
    String SES_CATEGORYAD = "categoryad";
    String SES_SHOW_FEEDBACK = "show_feedback";
    String SES_REGISTERPARAM = "registerparam";
    String SES_CONSENT = "consent";
    String SES_LOGINPARAM = "loginparam";
    String SES_FORMTYPE = "formtype";
    String SES_MODEFORM = "modeform";
    String SES_DOBFORM = "dobform";
    String SES_OCCUPATIONFORM = "occupationform";
    String SES_NOMRELATIONSHIPFORM = "nomrelationshipform";
    String SES_NOMNAMEFORM = "nomnameform";
    String SES_NOMDOBFORM = "nomdobform";
    String SES_BRANCHSAVEDSTATE = "branchsavedstate";
    String SES_NEWUSER = "newuser";
    String SES_STICKERS_UNLOCKED = "stickers_unlocked";
    String SES_MISSEDCALLPOPUP = "missedcallpopup";
    String SES_BANKATMNUM = "bankatmnum";
    String SES_BANKBALANCENUM = "bankbalancenum";
    String SES_BANKSTATEMENTNUM = "bankstatementnum";
    String SES_USERNAME = "username";
    String SES_RECENTSEARCH = "recentsearch";
    String SES_RDTENURE = "rdtenure";
    String SES_RDYEAR = "rdyear";
    String SES_RDMONTH = "rdmonth";
    String SES_FORMAMC = "formamc";
    String SES_FORMFUND = "formfund";
    String SES_ALLFUNDAMC = "allfundamc";
    String SES_FUNDFORM = "fundform";
    String SES_NATIVESHOWN = "nativeshown";
    String SES_PERMISSION = "permission";
    String SES_RESULTLASTCHECKED = "resultlastchecked";
    String SES_RESETDB = "resetdb";
    String SES_VIEWWILLDISAPPEAR = "viewwilldisappear";
    String SES_HOMETILE = "hometile";
    String SES_SBIREG = "sbireg";
    String SES_SBIAC = "sbiac";
    String SES_SBISMS = "sbisms";
    String SES_USSDSETUP = "ussdsetup";
    String SES_LASTBANKLOGO = "lastbanklogo";
    String SES_LASTBANKNAME = "lastbankname";
    String SES_LANGUAGE = "language";
    /**
     * language and language1 are separate entries; SES_LANGUAGE also holds the same text as
     * DS_KEY_LANGUAGE and DS_KEY_LANGUAGE_1, so all three name one key.
     */
    String SES_LANGUAGE1 = "language1";
    String SES_HOLIDAYSTATE = "holidaystate";
    String SES_POSTADACTION = "postadaction";
    String SES_BANKHOLIDAYDATE = "bankholidaydate";
    String SES_BANKHOLIDAYLANGUAGE = "bankholidaylanguage";
    String SES_BANKHOLIDAYLANGUAGE1 = "bankholidaylanguage1";
    String SES_WEBVIEW = "webview";
    String SES_WEBVIEWCATEGORY = "webviewcategory";
    String SES_ADVIEW = "adview";
    String SES_RESULTFEEDBACK = "resultfeedback";
    String SES_RESULTBANK = "resultbank";
    String SES_RESULTLOGO = "resultlogo";
    String SES_RESULTACCOUNT = "resultaccount";
    String SES_RESULTBALANCE = "resultbalance";
    String SES_BRANCH = "branch";
    String SES_ATM = "atm";
    String SES_BRANCHINPUT = "branchinput";
    String SES_BALANCERESULT = "balanceresult";
    String SES_PREVIOUSSCREEN = "previousscreen";
    String SES_BANKURL = "bankurl";
    String SES_CATEGORY = "category";
    String SES_EXITAD = "exitad";
    String SES_INTERSTITIAL = "interstitial";
    /**
     * Unlike neighbours such as exitad, this value contains an underscore, so the key must be
     * written reload_ad exactly.
     */
    String SES_RELOADAD = "reload_ad";
    String SES_FRIENDNAME = "friendname";
    String SES_YOURNAME = "yourname";
    String SES_USERDESIGNATION = "userdesignation";
    String SES_CONSENT_FINAL = "consent_final";
    String SES_FIRSTRUN = "firstrun";
    String DS_KEY_ID = "id";
    String DS_KEY_T = "t";
    String DS_KEY_P = "p";
    String DS_KEY_R = "r";
    String DS_KEY_A = "a";
    /**
     * These keys keep their capital letters; a case-sensitive lookup with bgcolor or fontcolor
     * would not match BGColor or FontColor.
     */
    String DS_KEY_FONT_COLOR = "FontColor";
    String DS_KEY_BG_COLOR = "BGColor";
    String DS_KEY_FONT = "Font";
    String DS_KEY_BANK_NAME = "Bank_Name";
    String DS_KEY_STATE = "state";
    String DS_KEY_CITY = "city";
    /**
     * DS_KEY_BRANCH and SES_BRANCH both hold branch, so they reach the same entry wherever both
     * kinds of key share one store.
     */
    String DS_KEY_BRANCH = "branch";
    String DS_KEY_BANK = "bank";
    /**
     * Same text as SES_SET further down, so the two constants name one key.
     */
    String DS_KEY_SET = "set";
    String DS_KEY_LANGUAGE = "language";
    String DS_KEY_VAMC = "vAMC";
    String DS_KEY_VLANGUAGE = "vLanguage";
    String SES_GRIDICON = "gridicon";
    String SES_BANKSELECTIONEXIT = "bankselectionexit";
    String SES_FUND = "fund";
    String SES_EXPAND = "expand";
    String SES_FORMURL = "formurl";
    String SES_SOURCE = "source";
    String SES_TWELVE = "twelve";
    String SES_MISSEDBALANCE = "missedbalance";
    String SES_MISSEDSTATEMENTHOVER = "missedstatementhover";
    String SES_BANKBRANCHHOVER = "bankbranchhover";
    String SES_STATEHOVER = "statehover";
    String SES_CITYHOVER = "cityhover";
    String SES_BRANCHHOVER = "branchhover";
    String SES_MISSEDHOLIDAYHOVER = "missedholidayhover";
    String SES_BALANCEHOVER = "balancehover";
    String SES_MISSEDBALANCEHOVER = "missedbalancehover";
    String SES_IFSCHOVER = "ifschover";
    String SES_BANKDETAILSADCLICK = "bankdetailsadclick";
    String SES_BANKSELECTIONADCLICK = "bankselectionadclick";
    String SES_BRANCHLOGO = "branchlogo";
    String SES_BRANCHCOMMA = "branchcomma";
    String SES_AGECALCULATOR = "agecalculator";
    String SES_RATINGDUMMY = "ratingdummy";
    String SES_MISSEDCALLNEWUSER = "missedcallnewuser";
    String SES_FUNDFORM1PERCENT = "fundform1percent";
    String SES_FUNDFORM2PERCENT = "fundform2percent";
    String SES_FUNDFORM3PERCENT = "fundform3percent";
    String SES_APPRATING = "apprating";
    String SES_EMAILFORM = "emailform";
    /**
     * DS_KEY_DATE is date and DS_KEY_DATE_1 is Date; they differ only in case and are distinct
     * keys under case-sensitive comparison.
     */
    String DS_KEY_DATE = "date";
    String DS_KEY_QUESTION_NO = "question_no";
    String DS_KEY_TITLE = "Title";
    String DS_KEY_CATEGORY = "Category";
    String DS_KEY_DATE_1 = "Date";
    /**
     * Ten numbered keys, Field1 to Field10, all with a capital F; the number is part of the key
     * text.
     */
    String DS_KEY_FIELD1 = "Field1";
    String DS_KEY_FIELD2 = "Field2";
    String DS_KEY_FIELD3 = "Field3";
    String DS_KEY_FIELD4 = "Field4";
    String DS_KEY_FIELD5 = "Field5";
    String DS_KEY_FIELD6 = "Field6";
    String DS_KEY_FIELD7 = "Field7";
    String DS_KEY_FIELD8 = "Field8";
    String DS_KEY_FIELD9 = "Field9";
    String DS_KEY_FIELD10 = "Field10";
    String SES_TIMESGROWTH1 = "timesgrowth1";
    String SES_TIMESGROWTH2 = "timesgrowth2";
    String SES_FEATURE = "feature";
    String SES_SET = "set";
    /**
     * Same text as DS_KEY_QUESTION_NO, so both constants address one entry.
     */
    String SES_QUESTION_NO = "question_no";
    String SES_FORMSCODE = "formscode";
    String SES_BANKCARENUM = "bankcarenum";
    String SES_TRANSLATION = "translation";
    String SES_SCTYPE = "sctype";
    String SES_FUNDFORM1 = "fundform1";
    String SES_FUNDFORM2 = "fundform2";
    String SES_FUNDFORM3 = "fundform3";
    String DS_KEY_LANGUAGE_1 = "language";
    String SES_DC_DATE = "dc_date";
    String SES_ADDRESSFORM = "addressform";
    String SES_PANFORM1 = "panform1";
    String SES_PANFORM = "panform";
    String SES_PEPFORM = "pepform";
    String SES_COBFORM = "cobform";
    String SES_ACCOUNTFORM = "accountform";
    String SES_MOBILEFORM = "mobileform";
    String SES_SHARINGDONE = "sharingdone";
    String SES_NEWUSERAD = "newuserad";
    String SES_CAR = "car";
    String SES_CAR_RATING = "car_rating";
    String SES_COLOR_THEME = "color_theme";
    String SES_FORCE_DARK_MODE = "force_dark_mode";
    String SES_LANGUAGE_CHANGED = "language_changed";
    String SES_IAP = "iap";
    String SES_PLANFORM = "planform";
    String SES_AADHARFORM = "aadharform";
    String SES_STICKER = "sticker";
    String SES_Show_Sticker = "show_sticker";
    String SES_CRUSH_STICKER = "crush_sticker";
    String SES_LOVE_STICKER = "love_sticker";
    String SES_BFF1_STICKER = "bff1_sticker";
    String SES_BFF2_STICKER = "bff2_sticker";
    String SES_BFF3_STICKER = "bff3_sticker";
    String SES_BFF4_STICKER = "bff4_sticker";
    String SES_CRUSH_STICKER_ACTION = "crush_sticker_action";
    String SES_LOVE_STICKER_ACTION = "love_sticker_action";
    String SES_BFF1_STICKER_ACTION = "bff1_sticker_action";
    String SES_BFF2_STICKER_ACTION = "bff2_sticker_action";
    String SES_BFF3_STICKER_ACTION = "bff3_sticker_action";
    String SES_BFF4_STICKER_ACTION = "bff4_sticker_action";
    String SES_TRIAL_ELIGIBLE = "trial_eligible";
    String SES_PREMIUM_MONTHLY_PRICE = "premium_monthly_price";
    String SES_PREMIUM_YEARLY_PRICE = "premium_yearly_price";
    String SES_PREMIUM_LIFETIME_PRICE = "premium_lifetime_price";
    String SES_PREMIUM_LIFETIME_PRICE_OFFER = "premium_lifetime_price";
    String SES_INAPP_LIFETIME_EXPERIMENT = "inapp_lifetime_experiment";
    String SES_PAYWALL_SOURCE = "paywall_source";
    String SES_PAYWALL_PLAN = "paywall_plan";
    String SES_PREMIUM_CURRENCY = "premium_currency";
    /**
     * Each micros key is a separate entry from the matching price key, e.g. premium_monthly_price
     * and premium_monthly_price_micros are stored apart.
     */
    String SES_PREMIUM_MONTHLY_PRICE_MICROS = "premium_monthly_price_micros";
    String SES_PREMIUM_YEARLY_PRICE_MICROS = "premium_yearly_price_micros";
    /**
     * Differs from the yearly micros key above only by the trailing 2, so the two values live in
     * separate entries.
     */
    String SES_PREMIUM_YEARLY_PRICE_MICROS2 = "premium_yearly_price_micros2";
    String SES_PREMIUM_LIFETIME_PRICE_MICROS = "premium_lifetime_price_micros";
    /**
     * The key text is premium_lifetime_micros_offer, without the word price that the constant name
     * contains.
     */
    String SES_PREMIUM_LIFETIME_PRICE_MICROS_OFFER = "premium_lifetime_micros_offer";
    String SES_PREMIUM_SUB = "premium_sub";
    String SES_PREMIUM_INAPP = "premium_inapp";
    String SES_PREMIUM = "premium";
    String SES_AMPLITUDE = "amplitude";
    String SES_QUIZ_NAME = "quiz_name";
    String SES_ANOTHER_QUIZ = "another_quiz";
    String SES_QUIZ_SOURCE = "quiz_source";
    String SES_QUIZQUIT = "quiz_quit";
    String SES_QUIZQUITSHOWN = "quiz_quit_shown";
    String SES_QUIZQUITTRIGGERED = "quiz_quit_triggered";
    String SES_MARKS = "marks";
    String SES_IS_MUTED = "is_muted";
    String SES_OPEN_SETTINGS = "open_settings";
    String SES_SPIN_TIME = "spin_time";
    String SES_SHARE_SOURCE = "share_source";
    String SES_NOTIFICATION_CLICK = "notification_click";
    String SES_NOTIFICATION_NUMBER = "notification_number";
    String SES_WHEEL_ID = "wheel_id";
    /**
     * games_played_today, games_played_date and games_played share a prefix but are three
     * independent entries.
     */
    String SES_GAMES_PLAYED_TODAY = "games_played_today";
    String SES_INSTALL_DATE = "install_date";
    String SES_GAMES_PLAYED_DATE = "games_played_date";
    String SES_GAMES_PLAYED = "games_played";
    String SES_AD_ON_DISPLAY = "ad_on_display";
    String SES_QUIZZES_PLAYED = "quizzes_played";
}
