/*
 * Runs the screen for a single wheel. It loads the slices from the local database or from a
 * bundled template, as session keys direct, and spins the wheel on a fling or a tap while the
 * label shows the slice under the pointer on every frame. Edits, results and spin history are
 * written to the database on background threads. The texts and colors lists are shared state,
 * paired by index, and each change to them has to be pushed into the wheel view through its three
 * setters. The settings, theme, paywall and elimination overlays are view stubs that are inflated
 * and wired on first use and only shown and hidden after that; popUp records which level is open,
 * so the back key closes them one at a time. Elimination mode keeps removed slices on two paired
 * stacks for undo, and it reloads the wheel's source to start a round again.
 */
package com.torvalin.spinthewheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.configureit.citapp.BaseFragment;
import com.configureit.citapp.CITScreen;
import com.configureit.gesture.CITGesture;
import com.configureit.screennavigation.CITCoreActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.hiddenbrains.lib.uicontrols.CITControl;
import com.hiddenbrains.lib.uicontrols.HBButton;
import com.hiddenbrains.lib.utils.common.ConfigTags;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class Wheelscreen extends BaseFragment {
    /**
     * Request code handed to startActivityForResult by startVoiceRecognition. onActivityResult
     * handles the speech result only when this code comes back, and results for any other code
     * pass through untouched.
     */
    private static final int VOICE_RECOGNITION_REQUEST_CODE = 1001;
    public final String TAG = this.getClass().getName();
    private final String TAG1 = Wheelscreen.class.getSimpleName();
    Context mContext;
    public int yourNameTap = 0,friendNameTap=0,hideFriendName=0;
    public Boolean doorClose=false;


    /**
     * Root of the screen's layout. onCreateView takes it from getV when the fragment already built
     * one, so the layout is inflated once per fragment instance and reused when the view is
     * recreated. Every findViewById on this screen goes through it.
     */
    public View mainView;
    /**
     * Custom view that draws the slices. It is not tied to texts and colors: each change to those
     * lists is followed by setSectionTexts, setSectionColors and setNumberOfSections. Its rotation
     * property is what spinWheel animates.
     */
    WheelView wheelView;
    TextView resultTextView;
    /**
     * currentSelection is rewritten on every frame of a spin with the slice under the pointer, so
     * once the spin stops it holds the result used by sharing and history outside elimination
     * mode. eliminationWinner is read in its place by sharing and history while elimination mode
     * is on.
     */
    String currentSelection = "", eliminationWinner = "";
    /**
     * popUp records which overlay is open: 0 for none, 1 for the settings or paywall panel, 2 for
     * the theme list on top of settings. onDeviceBack steps it down one level per press. itemCount
     * numbers new settings rows: it starts at 1, gives each row's hint its number and picks the
     * row's default theme colour, and it is reset only when an AI result rebuilds the rows.
     */
    private int popUp = 0,itemCount=1;

    /**
     * Listens for local broadcasts that carry a premium flag or a paywall-dismiss request. It is
     * registered in onResume and unregistered in onPause, so broadcasts sent while the screen is
     * paused are not seen.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String premiumFlag = intent.getStringExtra("PRO");
            Log.d("Billing", "premiumFlag " + premiumFlag);
            // Only the values 1 and 0 are acted on. A missing extra or any other value leaves the
            // stored premium flag and the premium controls as they were.
            if (premiumFlag != null && (premiumFlag.equalsIgnoreCase("1") || premiumFlag.equalsIgnoreCase("0"))) {
                removeSession("premium");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "premium", premiumFlag, false);
                // The flag itself is passed as the HIDDEN value, so 1 hides the premium icon and
                // button and 0 shows them again.
                changeObjectProperty(R.id.IMAGE_VIEW_Premium, ConfigTags.PROPERTY_TYPE.HIDDEN, premiumFlag);
                changeObjectProperty(R.id.BUTTON_Premium, ConfigTags.PROPERTY_TYPE.HIDDEN, premiumFlag);
                Identify identify = new Identify().set("Premium", premiumFlag);
                Amplitude.getInstance().identify(identify);
                Log.d("Epoch", "Time:" + System.currentTimeMillis() / 1000L);
            }
            String entryDismiss = intent.getStringExtra("ENTRYDISMISS");
            // mViewPager exists only after the paywall has been inflated, so a dismiss request
            // before that is ignored. Once the pager exists, the carousel animates back to its
            // first page.
            if (entryDismiss != null && mViewPager != null && entryDismiss.equalsIgnoreCase("1")) {
                mViewPager.setCurrentItem(0, true);
            }
            // The constant is the receiver of equalsIgnoreCase, so a null flag fails the test
            // without error. The success panel appears only for the value 1.
            if ("1".equalsIgnoreCase(premiumFlag)) {
                animatePremiumSuccess();
            }
        }
    };
    /**
     * Slice colours as ARGB ints, paired with texts: index i of both lists describes slice i.
     * saveAndUpdateWheel reads colors.get(i) for every text, so colors must hold at least as many
     * entries as texts whenever a save runs.
     */
    List<Integer> colors;
    /**
     * Slice labels in drawing order. Each load path rebuilds them, and so do the settings save
     * button and an AI result. onScreenLoad gives both lists fresh instances before loadWheel
     * runs, and populateWheelTemplate replaces this one with a new list.
     */
    List<String> texts;
    /**
     * A new mpSpin is created for each spin that is not muted, and the previous player is released
     * first. releaseSounds stops and frees both players; it runs on pause and when the user mutes.
     */
    MediaPlayer mpSpin,mpSuccess;
    /**
     * When duplicate is true, the next settings save sets wheelID to 0, so a new row is inserted
     * instead of the open wheel being updated; the save clears the flag once the copy is stored.
     * isMuted mirrors the is_muted session value for the spin and whoosh sounds.
     */
    Boolean duplicate=false,isMuted=false;
    private ViewPager mViewPager;
    /**
     * colorTheme is a resource name used in two ways: as a drawable name for the theme swatch in
     * settings, and as a string-array name for the slice colours. It can be null for a wheel that
     * was never given a theme, and then new rows fall back to the theme_10_bright colours.
     */
    private String colorTheme, wheelTitle,paywallSource,billedYearlyAt2;
    /** The theme in force before a choice in the theme list; declining the choice restores it. */
    private String themeInForce;
    /**
     * spinTime is the spin length in whole seconds: 3 unless the session holds spin_time, and the
     * settings slider maps progress p to p + 1 seconds. wheelID is the database row of the open
     * wheel; 0 or less means the wheel is not stored yet, so saveAndUpdateWheel inserts instead of
     * updating.
     */
    private int spinTime = 3,wheelID;
    /**
     * Restarts the needle shake after each pause. It is posted to handler, so stopping the shake
     * for a spin or when the view is destroyed means removing it from handler as well as
     * cancelling the animator.
     */
    Runnable needleRunnable;
    private ObjectAnimator needleShake;
    public LottieAnimationView lottieAnimationView;
    /**
     * spinWheel ignores every call while this is true, so a fling or a tap during a spin does not
     * start a second rotation.
     */
    Boolean isSpinning = false;
    /**
     * aiCreate marks the next settings save as AI-created for the analytics counters. unsavedTheme
     * means a theme was picked in the list but not yet applied. wheelDeleted stops updateHistory
     * from writing after a delete. newWheelUnsaved is set when the screen opens with no template
     * key and cleared by a save or an AI result; while it is set, closing settings leaves the
     * screen.
     */
    private Boolean aiCreate = false, unsavedTheme = false, wheelDeleted = false, newWheelUnsaved = false;
    /**
     * Set by adding or deleting a settings row and by applying a theme, and cleared when a save
     * starts. If settings are closed by the back key or the close icon while this is set, the save
     * button is clicked on the user's behalf.
     */
    private Boolean unsavedChanges = false;
    View inflatedViewSettings;
    private View inflatedViewTheme, inflatedViewPaywall;
    /**
     * Paywall carousel timer. It is created the first time the paywall is inflated and cancelled
     * in onDestroy. Its task runs on the timer's own thread and only posts work to the main
     * thread.
     */
    private Timer timer;
    // The paywall page the auto-scroll timer advances; a reopened paywall sets its start page here.
    private int[] currentPage;
    /**
     * Main-thread handler for the needle's repeat posts. spinWheel and onDestroyView remove
     * needleRunnable from it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private TextView mDisplayDate;
    private EditText editTextTitle, voiceInputTarget;
    private LinearLayout container;
    public TextInputLayout editText2;
    private Button buttonDuplicate, buttonSettings;
    private ImageView imageViewDuplicate, imageViewSettings;
    private GestureDetector gestureDetector;
    /**
     * isEliminationMode switches spins into elimination rounds. forgetEliminationRound clears
     * elimination50Logged along with the rest of the round.
     */
    boolean isEliminationMode = false,elimination50Logged;
    /**
     * While either flag is set, the share button reads as eliminate-next and spins the wheel
     * instead of sharing, and the restart button can act as undo.
     */
    Boolean eliminationModeShare = false, eliminationModeJustEnabled = false;
    /**
     * Number of slices at the start of an elimination round; -1 means no round has started. The
     * first spin in elimination mode sets it, and forgetEliminationRound puts it back to -1.
     */
    int initialEliminationCount = -1;
    /**
     * Chooses what the restart button does: true pops the last eliminated slice back onto the
     * wheel, and false restarts the whole round.
     */
    private boolean undoEligible = false;
    private TranslateAnimation animate;
    /**
     * Pool for the short button-tap sound. It is rebuilt in onCreateView and released shortly
     * after onDestroyView. soundId is the loaded sound, and playButtonTapSound plays nothing while
     * the pool is null or the id is 0.
     */
    private SoundPool soundPool;
    private int soundId;

    /**
     * Eliminated slices, newest on top, with their colours on a paired stack. Undo pops one entry
     * from each and appends it to texts and colors, so a restored slice comes back at the end of
     * the wheel rather than in its old place.
     */
    Stack<String> eliminatedTexts = new Stack<>();
    Stack<Integer> eliminatedColors = new Stack<>();

    public void handleMainViewLoadevent() {
    }

    /**
     * Only the MAIN_VIEW_home control, matched ignoring case, is reported as having a load event.
     * That is the control onLoad dispatches on.
     */
    @Override
    public boolean isControlLoadEventConfigured(String ctrlID) {
        if ("MAIN_VIEW_home".equalsIgnoreCase(ctrlID)) {
            return true;
        }
        return false;
    }

    /**
     * Both attach callbacks, this older Activity one and the Context one further down, store the
     * context through _onAttach, so mContext is set whichever one the platform calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _onAttach(activity);
    }

    @Override
    public void onClickEvent(CITControl control, int ctrlID, View ctrl, ArrayList<Object> inputParams) {
        setInputParams(inputParams);
        hideSoftKeyboard(ctrl);
        switch (ctrlID) {
            case R.id.BUTTON_Settings:
                playButtonTapSound();
                inflateSettings("Button");
                break;
            case R.id.BUTTON_Share:
                playButtonTapSound();

                // Outside an elimination round this button shares the last result. During a round
                // the same button starts the next elimination spin, clockwise.
                if (!eliminationModeShare && !eliminationModeJustEnabled) {
                    if (currentSelection != null && wheelTitle != null) {
                        View shareLayout = mainView.findViewById(R.id.ShareLayout);
                        String messageText = "";
                        // The share text is a string resource with yyy replaced by the result and
                        // zzz by the wheel title, followed by a fixed suffix. In elimination mode
                        // the result is the round's winner, not the last slice under the pointer.
                        if (isEliminationMode) {
                            messageText = mContext.getString(R.string.share_string).replace("yyy", eliminationWinner).replace("zzz", wheelTitle) + " https://share-link.example";
                        } else {
                            messageText = mContext.getString(R.string.share_string2).replace("yyy", currentSelection).replace("zzz", wheelTitle) + " https://share-link.example";
                        }
                        // The ShareLayout view is drawn into a PNG in the external cache. If the
                        // write fails the file is null, and shareSpinResult then shares text only.
                        File imageFile = captureWheelViewAsImage(shareLayout);
                        shareSpinResult(messageText, imageFile);
                        amplitudeUserPropertyAdd("Share", 1);
                    }
                } else {
                    spinWheel(true);
                }
                break;
            case R.id.BUTTON_Duplicate:
                playButtonTapSound();
                showDuplicateLottie();

                break;
            case R.id.BUTTON_Premium:
                // The session's paywall_source is set to Home Button. That value matches none of
                // the start-page checks in inflatePaywall, so the carousel opens on its first
                // page.
                playButtonTapSound();paywallSource="";
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "paywall_source", "Home Button", true);
                // When the session has no lifetime price, a no-connection toast is shown instead
                // of the paywall. The Paywall event and the PaywallCount increment below are sent
                // in both cases.
                if (TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_lifetime_price_micros"))) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();} else {    inflatePaywall();}
                JSONObject eventProperties = new JSONObject();
                try {
                    eventProperties.put("TrialEligible", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "trial_eligible")).put("Source", "Pro Button");
                } catch (JSONException e) {
                    System.err.println("Invalid JSON");
                    e.printStackTrace();
                }
                Amplitude.getInstance().logEvent("Paywall", eventProperties);
                Identify identify = new Identify().add("PaywallCount", 1);
                Amplitude.getInstance().identify(identify);
                break;
            // Rating accepted: the rating prompt is stored as answered, its panel and dimming
            // image are hidden, and the store listing opens outside the app.
            case R.id.GoToPlayStore:
                playButtonTapSound();
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", false);
                changeObjectProperty(R.id.RATING, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                openURL("https://play.google.com/store/apps/details?id=com.torvalin.spinthewheel", "EXTERNAL");
                break;
            // Rating postponed: the panel is hidden and apprating is stored as 1. That value also
            // keeps showFeedbackPromptBottomSheet from showing the feedback prompt again.
            case R.id.Later:
                playButtonTapSound();
                changeObjectProperty(R.id.RATING, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", true);
                break;
            // Negative answer on the second feedback panel: the prompt is stored as answered and a
            // feedback alert is raised. Its answer arrives in alertButtonClicked under BUTTON3_2.
            case R.id.BUTTON3_2:
                playButtonTapSound();
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", false);
                changeObjectProperty(R.id.Feedback_2, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                showAlert(R.id.BUTTON3_2, "", mContext.getResources().getString(R.string.feedback), mContext.getResources().getString(R.string.Not_Now_Go));
                break;
            // Positive answer on the second feedback panel: the rating panel is shown with the
            // framework's animation. 750 ms later its thank-you image is swapped for the rating
            // text, the store and later buttons, and the animation_view5 animation.
            case R.id.BUTTON_2:
                playButtonTapSound();
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", true);
                changeObjectProperty(R.id.Feedback_2, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                changeObjectProperty(R.id.RATING, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                onAddAnimation(R.id.BUTTON_2, "0.1", "RATING", "height", "40,420,240,300", "40,60,240,300", "", "top", "", getInputParams());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeObjectProperty(R.id.ThankYouImage, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                        changeObjectProperty(R.id.RatingText, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                        changeObjectProperty(R.id.GoToPlayStore, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                        changeObjectProperty(R.id.Later, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                        mainView.findViewById(R.id.animation_view5).setVisibility(View.VISIBLE);
                        lottieAnimationView = mainView.findViewById(R.id.animation_view5);
                        lottieAnimationView.playAnimation();
                    }
                }, 750);
                break;
            // Negative answer on the first feedback panel: the panel is hidden both through the
            // framework property and directly on the view, and then the feedback alert is raised.
            // Its answer arrives in alertButtonClicked under BUTTON3.
            case R.id.BUTTON3:
                playButtonTapSound();
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", false);

                changeObjectProperty(R.id.Feedback, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                mainView.findViewById(R.id.Feedback).setVisibility(View.GONE);
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

                showAlert(R.id.BUTTON3, "", mContext.getResources().getString(R.string.feedback), mContext.getResources().getString(R.string.Not_Now_Go));
                break;
            // Positive answer on the first feedback panel: the rating panel slides up from below
            // the screen, and its contents are swapped 750 ms later, as for BUTTON_2.
            case R.id.BUTTON:
                playButtonTapSound();
                removeSession("apprating");
                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "apprating", "1", true);

                changeObjectProperty(R.id.Feedback, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                mainView.findViewById(R.id.Feedback).setVisibility(View.GONE);
                changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                changeObjectProperty(R.id.RATING, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                // The start offset is the screen height plus the panel's own height, which puts
                // the panel wholly below the bottom edge. On a 2000 px screen with a 400 px panel,
                // it slides from 2400 px to 0 over 300 ms.
                ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(mainView.findViewById(R.id.RATING), "translationY", mainView.getHeight() + mainView.findViewById(R.id.RATING).getHeight(), 0f);
                scaleAnimator.setDuration(300);
                scaleAnimator.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        changeObjectProperty(R.id.ThankYouImage, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");
                        changeObjectProperty(R.id.RatingText, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                        changeObjectProperty(R.id.GoToPlayStore, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                        changeObjectProperty(R.id.Later, ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
                        mainView.findViewById(R.id.animation_view5).setVisibility(View.VISIBLE);
                        lottieAnimationView = mainView.findViewById(R.id.animation_view5);
                        lottieAnimationView.playAnimation();
                    }
                }, 750);

                break;
            default:
        }
    }

    /**
     * Reuses the fragment's stored view when there is one. That view is detached from its old
     * parent first, because a view can belong to only one parent. A new SoundPool is built on
     * every call and the tap sound is loaded into it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mainView = getV();
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.wheelscreen, container, false);
            setV(mainView);
        } else {
            ViewGroup parent = (ViewGroup) mainView.getParent();
            if (parent != null) {
                parent.removeView(mainView);
            }
        }
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        // With a single stream, starting a tap sound while one is playing stops the earlier sound
        // instead of mixing the two.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(audioAttributes)
                .build();

        // Loading is asynchronous, so a play call made before it completes produces no sound. The
        // returned id is kept for playButtonTapSound.
        soundId = soundPool.load(mContext, R.raw.button_click, 1);
        return mainView;
    }

    /**
     * Tears the view down: the stored root's parent is emptied, the tap-sound pool is released 300
     * ms later on the main thread, and the pending needle restart is removed so it does not act on
     * the old view.
     */
    @Override
    public void onDestroyView() {

        mainView = getV();
        super.onDestroyView();
        if (mainView != null) {
            ViewGroup root1 = (ViewGroup) mainView.getParent();
            if (root1 != null) {
                root1.removeAllViews();
            }
        }

        if (soundPool != null) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                releaseSoundPoolOnDestroy();
            }, 300);
        }

        if (handler != null && needleRunnable != null) {
            handler.removeCallbacks(needleRunnable);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The paywall's auto-scroll timer ends with the screen.
        if (timer != null) timer.cancel();
    }

    /**
     * Back key handler; it always consumes the key. With the theme list open (popUp 2), it drops
     * to level 1 and either asks about an unapplied theme or closes the list. With settings or the
     * paywall open (level 1), it closes both, saves pending edits, and leaves the screen if the
     * wheel is new and was never saved. With nothing open, it shows an interstitial and leaves.
     */
    @Override
    public boolean onDeviceBack() {
        if (popUp == 2) {

            popUp = 1;
            if (unsavedTheme) {
                showAlert(R.id.IMAGE_VIEW_Volume, "", mContext.getResources().getString(R.string.apply_theme), mContext.getResources().getString(R.string.no_yes));

            } else {
                if(inflatedViewTheme!=null)             inflatedViewTheme.setVisibility(View.GONE);
            }

        } else if (popUp == 1) {

            // Both panels are hidden because either one could be the panel at level 1; hiding a
            // panel that is already gone changes nothing.
            popUp = 0;
            if(inflatedViewPaywall!=null)         inflatedViewPaywall.setVisibility(View.GONE);if(inflatedViewSettings!=null)         inflatedViewSettings.setVisibility(View.GONE);

            // Back with unsaved edits saves them through the settings save button; a duplicate
            // is cleared only after that save, so it stores the copy.
            if(unsavedChanges&&inflatedViewSettings!=null) inflatedViewSettings.findViewById(R.id.BUTTON_Settings).performClick();
            duplicate=false;
            // newWheelUnsaved stays set until a settings save or an AI result clears it. While it
            // is set there is no stored wheel to return to, so the screen is left.
            if(newWheelUnsaved) {if (getActivity() != null) ((CITScreen) getActivity()).showInterstitialAd("Wheel Back");
                onBack("",false,true);}

        } else {

            if (getActivity() != null) ((CITScreen) getActivity()).showInterstitialAd("Wheel Back");
            onBack("",false,true);
        }
        return true;
    }

    /**
     * Load events are handled only while the control's view is visible. Hidden controls are
     * skipped without storing the input parameters.
     */
    @Override
    public void onLoad(String ctrlID, int ctrlType, ArrayList<Object> inputParams) {
        super.onLoad(ctrlID, ctrlType, inputParams);
        CITControl ctrl = findControlByID(ctrlID);
        View goalObj = (View) ctrl.getControlAsObject();
        if (goalObj.getVisibility() == View.VISIBLE) {
            setInputParams(inputParams);
            switch (ctrlType) {
                case R.id.MAIN_VIEW_home:
                    handleMainViewLoadevent();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stops and frees the spin and success players and drops the receiver; onResume registers the
     * receiver again.
     */
    @Override
    public void onPause() {
        super.onPause();
        releaseSounds();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }

    /**
     * Each return to the screen grows the wheel in again, asks the activity to fetch purchases,
     * and registers the premium receiver.
     */
    @Override
    public void onResume() {
        super.onResume();
        wheelEntryAnimation();
        ((CITScreen) requireActivity()).fetchPurchases();

        IntentFilter filter = new IntentFilter("YOUR_CUSTOM_ACTION");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }

    /**
     * Runs once the layout is ready: it caches the views, reads wheel_id and spin_time from the
     * session, loads the wheel and installs every listener. loadWheel runs before the listeners
     * are installed, and for a new wheel it opens the settings panel straight away.
     */
    @Override
    public void onScreenLoad() {
        super.onScreenLoad();
        resultTextView = mainView.findViewById(R.id.LABEL_Result);
        resultTextView.setOnClickListener(this::onResultLabelClick);

        wheelView = mainView.findViewById(R.id.wheelView);
        buttonDuplicate = mainView.findViewById(R.id.BUTTON_Duplicate);
        buttonSettings = mainView.findViewById(R.id.BUTTON_Settings);
        imageViewDuplicate = mainView.findViewById(R.id.IMAGE_VIEW_Settings2);
        imageViewSettings = mainView.findViewById(R.id.IMAGE_VIEW_Settings);
        // Fresh lists for this load. The load paths fill them, and the settings save, undo and AI
        // result change them later.
        colors = new ArrayList<>();
        texts = new ArrayList<>();

        // Without a wheel_id in the session, wheelID keeps its earlier value. On a new fragment
        // that value is 0, so the first save inserts a row.
        if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "wheel_id")))
            wheelID = Integer.parseInt(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "wheel_id"));

        if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "spin_time")))
            spinTime = Integer.parseInt(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "spin_time"));


        // The session key template chooses the source: an empty value opens settings for a new
        // wheel, 1 reads the stored wheel from the database, and any other value names a bundled
        // template.
        loadWheel();

        Button spinButton = mainView.findViewById(R.id.spinButton);
        ImageView spinnerImageView = mainView.findViewById(R.id.IMAGE_VIEW_Spinner);

        ImageView imageViewVolume = mainView.findViewById(R.id.IMAGE_VIEW_Volume);




        // Mute is restored from the session; a selected volume icon stands for muted.
        if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "is_muted").equalsIgnoreCase("1")) {
            imageViewVolume.setSelected(true);
            isMuted = true;
        }

        // The needle starts its repeating shake as soon as the screen loads, and the first spin
        // stops it.
        animateNeedle();

        ((View) findControlByID("IMAGE_VIEW2").getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            // Back icon: shows an interstitial and leaves the screen without touching the
            // overlays.
            @Override
            public void singleFingerTap(View v1) {
                playButtonTapSound();
                if (getActivity() != null) ((CITScreen) getActivity()).showInterstitialAd("Wheel Loaded");
                onBack("",false,true);
            }
        });


        ((View) findControlByID("IMAGE_VIEW_Volume").getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            // Volume icon toggle. Unmuting stores 0, warns when the music stream is silent or low,
            // and then plays the tap sound. Muting stores 1 and calls releaseSounds, so a spin
            // sound that is playing stops at once.
            @Override
            public void singleFingerTap(View v1) {

                if (imageViewVolume.isSelected()) {
                    imageViewVolume.setSelected(false);
                    isMuted = false;
                    removeSession("is_muted");
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "is_muted", "0", false);
                    checkVolumeAndNotify();
                    playButtonTapSound();
                } else {
                    imageViewVolume.setSelected(true);
                    isMuted = true;
                    releaseSounds();
                    removeSession("is_muted");
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "is_muted", "1", false);


                }
                Amplitude.getInstance().logEvent("Wheel - Mute/Unmute");

            }
        });

        ((View) findControlByID("IMAGE_VIEW_Delete").getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            // Delete icon: raises a yes/no alert, and alertButtonClicked deletes the wheel when
            // the answer index is 0.
            @Override
            public void singleFingerTap(View v1) {
                playButtonTapSound();
                showAlert(R.id.IMAGE_VIEW_Delete, "", mContext.getResources().getString(R.string.delete_confirmation_1), mContext.getResources().getString(R.string.yes_no));
            }
        });

        ((View) findControlByID("IMAGE_VIEW_History").getControlAsObject()).setOnTouchListener(new CITGesture(getCitCoreActivity()) {
            // History icon: a wheel with no row yet is saved first, the wheel id is put in the
            // session for the history screen, and that screen is pushed.
            @Override
            public void singleFingerTap(View v1) {
                playButtonTapSound();
                if (wheelID <= 0)
                    saveAndUpdateWheel();

                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "wheel_id", String.valueOf(wheelID), true);

                redirect("spinhistoryscreen", getCitCoreActivity().getFragmentFromLayout("spinhistoryscreen"), "push", true, false, false, false);
            }
        });

     // Spin button: a 100 ms press shrink to 85 % and a 100 ms return play as feedback while the
     // wheel starts spinning clockwise.
     spinnerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonTapSound();
                ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0.85f);
                ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0.85f);
                ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(v, "scaleX", 0.85f, 1f);
                ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(v, "scaleY", 0.85f, 1f);

                AnimatorSet animatorSet = new AnimatorSet();
                // The scale-up pair is chained after scaleDownX, so the two halves run one after
                // the other.
                animatorSet.play(scaleDownX).with(scaleDownY);
                animatorSet.play(scaleUpX).with(scaleUpY).after(scaleDownX);

                animatorSet.setDuration(100);
                animatorSet.start();

                spinWheel(true);

            }
        });

        // A fling on the wheel spins it in the direction the finger travelled around the centre.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Both touch points are turned into angles around the wheel's centre. Only the
                // direction of the swept angle is used; the fling velocity is ignored. The events
                // are in the wheel's own coordinates, so its centre is half its size.
                float dXe1 = e1.getX() - wheelView.getWidth() / 2f;
                float dYe1 = e1.getY() - wheelView.getHeight() / 2f;

                float dXe2 = e2.getX() - wheelView.getWidth() / 2f;
                float dYe2 = e2.getY() - wheelView.getHeight() / 2f;

                // atan2 gives angles from -π to π. Screen y grows downwards, so a growing angle
                // means clockwise movement on screen.
                double startAngle = Math.atan2(dYe1, dXe1);
                double endAngle = Math.atan2(dYe2, dXe2);

                boolean isSpinClockwise = endAngle > startAngle;
                // A difference above π means the swipe crossed the left side of the wheel, where
                // the angle jumps between π and -π, so the direction is flipped. For a swipe from
                // 170° (2.97 rad) to -170°, the raw test says counter-clockwise, but the gap is
                // 5.93 rad, which is more than π, so this 20° clockwise move is reported as
                // clockwise.
                if (Math.abs(endAngle - startAngle) > Math.PI) {
                    isSpinClockwise = !isSpinClockwise;
                }


                // Cancelling ends the shake, and spinWheel then removes the restart that the
                // shake's end listener posts.
                if (needleShake != null) {
                    needleShake.cancel();
                    mainView.findViewById(R.id.IMAGE_VIEW_Pulse).setVisibility(View.GONE);
                }
                spinWheel(isSpinClockwise);
                return true;
            }
        });


        // Every touch goes to the gesture detector and is consumed, so taps on the wheel itself do
        // nothing; only a fling spins it.
        wheelView.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });

        // Screen-loaded event with the ratingdummy case, the wheel title and the source session
        // value. For a database wheel the title can still be null here, because it is read on a
        // background thread.
        JSONObject eventProperties = new JSONObject();
        try {
            eventProperties.put("Case", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "ratingdummy")).put("Title",wheelTitle).put("Source",getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "source"));
        } catch (JSONException e) {
            System.err.println("Invalid JSON");
            e.printStackTrace();
        }
        Amplitude.getInstance().logEvent("Wheel - Screen Loaded", eventProperties);

        ImageView toggleImageView = mainView.findViewById(R.id.imageViewEliminationToggle);
        // One-element array so the anonymous listener can flip the state. It belongs to this
        // load's listener only and starts off each time the screen loads.
        final boolean[] isToggleOn = {false}; // Tracks current state

        toggleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0.85f);
                ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0.85f);
                ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(v, "scaleX", 0.85f, 1f);
                ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(v, "scaleY", 0.85f, 1f);

                AnimatorSet scaleDown = new AnimatorSet();
                scaleDown.playTogether(scaleDownX, scaleDownY);
                scaleDown.setDuration(100);

                AnimatorSet scaleUp = new AnimatorSet();
                scaleUp.playTogether(scaleUpX, scaleUpY);
                scaleUp.setDuration(100);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playSequentially(scaleDown, scaleUp);
                animatorSet.start();


                // Turning the mode on sets both elimination flags, hides the share controls, plays
                // the intro, paints the red background, and hides the duplicate and settings
                // controls.
                if (!isToggleOn[0]) {

                    isToggleOn[0] = true;
                    isEliminationMode = true;
                    eliminationModeJustEnabled = true;
                    toggleImageView.setImageResource(R.drawable.em_on);
                    hideShareButton();

                    showEliminationIntro();

                    View mainViewHome = mainView.findViewById(R.id.MAIN_VIEW_home);

                    if (mainViewHome != null)
                        mainViewHome.setBackgroundResource(R.drawable.gradient_background_red);

                    resultTextView.setText(mContext.getResources().getString(R.string.spin_to_eliminate));
                    buttonDuplicate.setVisibility(View.GONE);
                    buttonSettings.setVisibility(View.GONE);
                    imageViewDuplicate.setVisibility(View.GONE);
                    imageViewSettings.setVisibility(View.GONE);
                    amplitudeUserPropertyAdd("EliminationModeEnable", 1);
                } else {


                    playButtonTapSound();

                    // During a round, turning the mode off asks for confirmation first, because
                    // disableEliminationMode reloads the wheel and empties the eliminated stacks.
                    // Outside a round it turns off at once.
                    if (eliminationModeShare) {
                        // Show confirmation dialog
                        new AlertDialog.Builder(mContext).setTitle("Disable Elimination Mode?").setMessage("All eliminated slices will be reset. Do you want to continue?").setPositiveButton("Yes", (dialog, which) -> {
                            // Turn off elimination mode
                            isToggleOn[0] = false;
                            disableEliminationMode();
                            toggleImageView.setImageResource(R.drawable.em_off);
                        }).setNegativeButton("Cancel", (dialog, which) -> {
                            // Do nothing, keep the mode ON
                        }).setCancelable(false).show();
                    } else {
                        // Safe to disable directly
                        isToggleOn[0] = false;
                        disableEliminationMode();
                        toggleImageView.setImageResource(R.drawable.em_off);
                    }
                }
            }
        });


    }

    /**
     * Shows the current theme's swatch in settings. The theme name is looked up as a drawable;
     * getIdentifier returns 0 when no such drawable exists, and then the old swatch stays.
     */
    private void updateThemeIndicator() {
        if (inflatedViewSettings != null && colorTheme != null) {
            ImageView IMAGE_VIEW33 = inflatedViewSettings.findViewById(R.id.IMAGE_VIEW33);
            if (IMAGE_VIEW33 != null) {
                int resId = mContext.getResources().getIdentifier(colorTheme, "drawable", mContext.getPackageName());
                if (resId != 0) {
                    IMAGE_VIEW33.setImageResource(resId);
                }
            }
        }
    }

    /**
     * Warns that the AI result will replace the current slices. Only Continue opens the AI dialog;
     * Cancel just closes the warning.
     */
    private void showReplaceContentWarningDialog() {
        new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.heads_up)).setMessage(mContext.getString(R.string.replace_content_warning)).setPositiveButton(mContext.getString(R.string.continue_btn), (dialog, which) -> {
            showAiCreationDialog();
        }).setNegativeButton(mContext.getString(R.string.cancel), (dialog, which) -> {
        }).setCancelable(false).show();
    }

    /**
     * Opens the settings panel. location is HomeNew for a wheel with no source, HomeEdit when the
     * wheel load asks for settings, and Button for the settings button. HomeNew changes the panel
     * title and, while the wheel is unsaved, lets the AI button skip its warning. The stub is
     * inflated and wired only on the first call; later calls only show the panel, so its listeners
     * keep the location passed the first time.
     */
    final void inflateSettings(String location) {

        popUp = 1;

        // A ViewStub removes itself from the tree when it is inflated, so findViewById finds it
        // only on the first call. That is what separates first setup from reopening.
        ViewStub viewStubSettings = mainView.findViewById(R.id.viewStubSettings);
        if (viewStubSettings != null) {
            inflatedViewSettings = viewStubSettings.inflate();
            container = inflatedViewSettings.findViewById(R.id.container);
            editTextTitle = inflatedViewSettings.findViewById(R.id.EditText_Title);

            // Set up Create with AI button

            LinearLayout aiButton = inflatedViewSettings.findViewById(R.id.createWithAiSection);
            if (aiButton != null) {
                aiButton.setVisibility(View.VISIBLE);
                aiButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButtonTapSound();
                        // The AI dialog opens directly only for a new wheel that has not been
                        // saved. In every other case a warning that the slices will be replaced
                        // comes first.
                        if (location.equalsIgnoreCase("HomeNew") && newWheelUnsaved) {
                            showAiCreationDialog();
                        } else {
                            showReplaceContentWarningDialog();
                        }
                    }
                });
            }

            // Title the screen as a new wheel when creating one
            if (location.equalsIgnoreCase("HomeNew")) {
                TextView label_title = inflatedViewSettings.findViewById(R.id.LABEL_Title);
                label_title.setText(R.string.new_wheel);
            }


            SeekBar seekBar = inflatedViewSettings.findViewById(R.id.seekBar);
            TextView LABEL_SectionTitle4 = inflatedViewSettings.findViewById(R.id.LABEL_Sections_Title4);


            // The slider is zero-based: 3 seconds sits at progress 2. The progress is set before
            // the listener is attached, so showing the stored value does not save it again or
            // count as an edit.
            seekBar.setProgress(spinTime - 1);
            LABEL_SectionTitle4.setText(spinTime + " " + mContext.getResources().getString(R.string.sec));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    Log.d("seekbar", "" + seekBar.getProgress());
                    String s = (seekBar.getProgress() + 1) + " " + mContext.getResources().getString(R.string.sec);
                    LABEL_SectionTitle4.setText(s);
                    // Each change goes to the session at once, so the new time applies to later
                    // spins even if the settings are never saved.
                    spinTime = seekBar.getProgress() + 1;


                    removeSession("spin_time");
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "spin_time", String.valueOf(spinTime), false);
                    amplitudeUserPropertyAdd("Edit - Time", 1);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });


            // Save button. It refuses an empty title, rebuilds texts and colors from the rows,
            // pushes them into the wheel, closes the panel and writes the wheel to the database.
            inflatedViewSettings.findViewById(R.id.BUTTON_Settings).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    playButtonTapSound();
                    String title = editTextTitle.getText().toString();

                    // The AI counters are sent on the first save after an AI result, before the
                    // title check, so they are counted even if this save is refused.
                    if (aiCreate) {
                        aiCreate = false;
                        amplitudeUserPropertyAdd("WheelCreated", 1);
                        amplitudeUserPropertyAdd("WheelCreated(AI)", 1);
                    }

                    if (title.isEmpty()) {
                        editTextTitle.setError(mContext.getString(R.string.title_error));
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.title_error), Toast.LENGTH_SHORT).show();
                    } else {
                        // Both lists are rebuilt from the rows in order. Rows removed with their
                        // delete icon are no longer in the container, so they drop out of the
                        // wheel.
                        texts.clear();
                        colors.clear();
                        // Only LinearLayout children of the container are read as rows. Each row
                        // holds a swatch, a hidden text with the colour, the text field and a
                        // delete icon.
                        for (int i = 0; i < container.getChildCount(); i++) {
                            View child = container.getChildAt(i);
                            if (child instanceof LinearLayout) {
                                LinearLayout parentLayout = (LinearLayout) child;
                                EditText FIELD_Text = null;
                                ImageView imageViewView = null;

                                // Within a row, the colour is read from the hidden TextView. The
                                // EditText is also a TextView, but it is visible, so the GONE
                                // check keeps it out of the colour list.
                                for (int j = 0; j < parentLayout.getChildCount(); j++) {
                                    View nestedChild = parentLayout.getChildAt(j);
                                    if (nestedChild instanceof EditText) {
                                        FIELD_Text = (EditText) nestedChild;
                                    } else if (nestedChild instanceof ImageView && imageViewView == null) {
                                        imageViewView = (ImageView) nestedChild;
                                    }
                                    // A colour string that Color.parseColor rejects throws
                                    // IllegalArgumentException and adds nothing.
                                    if (nestedChild instanceof TextView && nestedChild.getVisibility() == View.GONE) {
                                        String colorString = ((TextView) nestedChild).getText().toString();
                                        try {
                                            int color = Color.parseColor(colorString);
                                            colors.add(color);
                                        } catch (IllegalArgumentException e) {
                                        }
                                    }
                                }


                                // A row with text adds its label, and a blank row adds no text.
                                // For example, rows A, blank and B give texts [A, B]; once the
                                // blank row's colour is dropped, the two colours match them.
                                if (FIELD_Text != null) {

                                    String text = FIELD_Text.getText().toString();
                                    if (!text.isEmpty()) {
                                        texts.add(text);
                                    } else {
                                        // A blank row's colour is dropped with it, so every
                                        // text keeps its own colour.
                                        colors.remove(colors.size() - 1);
                                    }
                                }
                            }
                        }

                        // When every row is blank, nothing is stored and the panel stays open with
                        // a prompt to add text.
                        if (texts.size() > 0) {
                            wheelView.setSectionTexts(texts);
                            wheelView.setSectionColors(colors);
                            wheelView.setNumberOfSections(texts.size());

                            wheelTitle = String.valueOf(editTextTitle.getText());

                            changeObjectProperty(R.id.LABEL_Title, ConfigTags. PROPERTY_TYPE.VALUE, wheelTitle);
                            // The panel closes and popUp returns to 0 before the entry animation
                            // and the database write.
                            inflatedViewSettings.setVisibility(View.GONE);

                            popUp = 0;

                            wheelEntryAnimation();

                            // Ensure new item created for duplicate wheels
                            if (duplicate) {
                                wheelID = 0;
                            }
                            // The write runs on a background thread, and a new wheel's wheelID is
                            // assigned there.
                            saveAndUpdateWheel();

                            changeObjectProperty(R.id.BUTTON_Share, ConfigTags. PROPERTY_TYPE.HIDDEN, "1");
                            changeObjectProperty(R.id.IMAGE_VIEW_Settings3, ConfigTags. PROPERTY_TYPE.HIDDEN, "1");
                            // From here on, closing settings no longer leaves the screen, since a
                            // stored wheel now exists.
                            newWheelUnsaved = false;
                            // The stored wheel is now the source that restart and elimination off
                            // reload.
                            CITCoreActivity.saveSessionValue(getCitCoreActivity(), "template", "1", true);

                            JSONObject eventProperties = new JSONObject();
                            try {
                                eventProperties.put("Slices", String.valueOf(texts.size())).put("Theme", colorTheme).put("Duplicate", duplicate).put("SpinTime", spinTime);
                            } catch (JSONException e) {
                                System.err.println("Invalid JSON");
                                e.printStackTrace();
                            }
                            Amplitude.getInstance().logEvent("Wheel - Save", eventProperties);
                            // The copy is stored now, so later saves update it.
                            duplicate = false;
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.add_text), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });


            // The add button that comes with the panel layout. When an AI result clears the rows,
            // addAddButton builds a replacement with the same id.
            inflatedViewSettings.findViewById(R.id.BUTTON_Add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();
                    addInputRows("", "");
                    amplitudeUserPropertyAdd("Edit - Add Slice", 1);
                }
            });

            // Close icon of settings. It behaves like the back key at level 1: it hides the panel,
            // saves pending edits through the save button, and leaves the screen if the wheel is
            // new and still unsaved.
            inflatedViewSettings.findViewById(R.id.IMAGE_VIEW2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();

                    popUp = 0;
                    if(inflatedViewSettings!=null)         inflatedViewSettings.setVisibility(View.GONE);

                    if(unsavedChanges&&inflatedViewSettings!=null) inflatedViewSettings.findViewById(R.id.BUTTON_Settings).performClick();
                    duplicate=false;
                    if(newWheelUnsaved) {if (getActivity() != null) ((CITScreen) getActivity()).showInterstitialAd("Wheel Back");
                        onBack("",false,true);}

                }
            });

            // An empty click listener makes the panel root clickable, so taps on empty parts of
            // the panel are consumed instead of reaching the wheel screen underneath.
            inflatedViewSettings.findViewById(R.id.MAIN_VIEW_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The theme row opens the theme list at popUp level 2.
            inflatedViewSettings.findViewById(R.id.View_Theme).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();

                    inflateTheme();

                }
            });

            // Pre-fills the title from the loaded wheel. For a database wheel that is still
            // loading on its background thread, the title may not be set yet.
            if (wheelTitle != null) {
                editTextTitle.setText(wheelTitle);
            }

            if (colorTheme != null) {
                ImageView IMAGE_VIEW33 = inflatedViewSettings.findViewById(R.id.IMAGE_VIEW33);
                IMAGE_VIEW33.setImageResource(mContext.getResources().getIdentifier(colorTheme, "drawable", mContext.getPackageName()));
            }
            // Adds one row per slice, each with its own colour written as #AARRGGBB. An opaque
            // 0xFF1A68FF becomes #FF1A68FF, which Color.parseColor reads back unchanged. getColor
            // gives the default blue for positions past the end of colors.
            if (texts.size() > 0) {
                for (int i = 0; i < texts.size(); i++) {
                    addInputRows(texts.get(i), String.format("#%08X", getColor(i)));
                }
            } else {
                // An empty wheel gets one blank row at once and a second one 250 ms later, so the
                // user starts with two slices to fill.
                addInputRows("", "");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addInputRows("", "");
                    }
                }, 250);
            }
        } else {
            // Reopening: the panel is shown again with the rows and values it kept while it was
            // hidden.
            inflatedViewSettings.setVisibility(View.VISIBLE);
        }

        // The panel starts one screen width to the right and slides to 0 over 500 ms; alpha is
        // animated to 1 in the same step.
        inflatedViewSettings.setTranslationX(mainView.getWidth());
        inflatedViewSettings.animate().translationX(0).alpha(1f).setDuration(500).start();
    }

    /**
     * Starts the idle needle shake: one 600 ms wobble, a 2 s pause, then the next wobble, until a
     * spin cancels it. Any earlier pulse image is hidden and the needle's transforms are reset, so
     * the shake starts from rest.
     */
    final void animateNeedle() {

        ImageView needleView = mainView.findViewById(R.id.IMAGE_VIEW_Spinner);
        ImageView IMAGE_VIEW_Pulse = mainView.findViewById(R.id.IMAGE_VIEW_Pulse);

        if (needleView == null) {
            Log.d("AnimateNeedle", "IMAGE_VIEW_Spinner (needle) not found!");
            return;
        }

        // Hide old pulse animation if present
        if (IMAGE_VIEW_Pulse != null) {
            IMAGE_VIEW_Pulse.setVisibility(View.GONE);
        }

        // Make sure needle is visible and reset properties
        needleView.setVisibility(View.VISIBLE);
        needleView.setAlpha(1f);
        needleView.setScaleX(1f);
        needleView.setScaleY(1f);
        needleView.setTranslationY(0f);
        needleView.setRotation(0f);

        // Compass-like shake: single shake, then pause, then repeat
        ObjectAnimator compassShake = ObjectAnimator.ofPropertyValuesHolder(
                needleView,
                PropertyValuesHolder.ofFloat(View.ROTATION, 0f, -10f, 0f, 10f, 0f, -8f, 0f, 8f, 0f, -5f, 0f, 5f, 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.05f, 1f, 1.05f, 1f, 1.03f, 1f, 1.03f, 1f, 1.02f, 1f, 1.02f, 1f)
        );
        // Thirteen keyframes over 600 ms give a wobble of ±10°, then ±8°, then ±5°, with small
        // horizontal stretches in step. The animator plays once, and the repeat is driven by the
        // end listener.
        compassShake.setDuration(600);
        compassShake.setInterpolator(new AccelerateDecelerateInterpolator());
        compassShake.setRepeatCount(0); // Single shake
        compassShake.setRepeatMode(ValueAnimator.RESTART);

        // Restarts the same animator object, so needleShake keeps pointing at the animator that is
        // running.
        needleRunnable = new Runnable() {
            @Override
            public void run() {
                // Play single shake animation
                if (compassShake != null && needleView != null) {
                    compassShake.start();
                }
            }
        };

        // Calculate pause: 600ms animation + 2000ms pause = 2600ms total cycle
        compassShake.addListener(new AnimatorListenerAdapter() {
            // Runs after each shake, and also when the shake is cancelled, because cancel ends the
            // animator. That is why spinWheel removes needleRunnable after cancelling the shake
            // and not before.
            @Override
            public void onAnimationEnd(Animator animation) {
                // Start pause period AFTER animation completes
                handler.postDelayed(needleRunnable, 2000); // 2 second pause between shakes
            }
        });

        compassShake.start();
        needleShake = compassShake; // Keep reference for stopping

        Log.d("AnimateNeedle", "Compass shake animation started - single shake with pauses");
    }

    /**
     * Shows the success panel inside the paywall after a purchase: the panel and its backdrop
     * become visible, the panel slides up from one screen height below, and the success animation
     * plays. Nothing is shown if the paywall was never inflated.
     */
    private void animatePremiumSuccess() {
        animate = new TranslateAnimation(0, 0, mainView.getHeight(), 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        if (inflatedViewPaywall != null) {
            inflatedViewPaywall.findViewById(R.id.RATING).setVisibility(View.VISIBLE);
            inflatedViewPaywall.findViewById(R.id.IMAGE_VIEW_BG2).setVisibility(View.VISIBLE);
            inflatedViewPaywall.findViewById(R.id.RATING).startAnimation(animate);
            LottieAnimationView successLottie = inflatedViewPaywall.findViewById(R.id.animation_view);
            successLottie.setVisibility(View.VISIBLE);
            successLottie.playAnimation();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainView.findViewById(R.id.RATING).clearAnimation();
                }
            }, 750);
        }
    }


    /**
     * Builds an add button that matches the layout's one and appends it to the rows container.
     * parseAndPopulateWheel calls it after emptying the container, so that addInputRows has a last
     * child to insert before.
     */
    private void addAddButton() {
        if (container != null && inflatedViewSettings != null) {
            HBButton hbButton = new HBButton(mContext);

            // It takes the same id as the layout's add button.
            hbButton.setId(R.id.BUTTON_Add);

            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.margin_36));

            buttonParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.margin_50);
            buttonParams.topMargin = (int) mContext.getResources().getDimension(R.dimen.margin_10);
            buttonParams.rightMargin = (int) mContext.getResources().getDimension(R.dimen.margin_45);
            buttonParams.bottomMargin = (int) mContext.getResources().getDimension(R.dimen.margin_20);


            hbButton.setLayoutParams(buttonParams);
            hbButton.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_dotted_grey));
            hbButton.setText(mContext.getResources().getString(R.string.tap_to_add_item));
            hbButton.setTextColor(Color.argb(128, 0, 0, 0));
            hbButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_14));
            hbButton.setGravity(Gravity.CENTER);
            hbButton.setPadding((int) mContext.getResources().getDimension(R.dimen.margin_20), 0, (int) mContext.getResources().getDimension(R.dimen.margin_20), 0);
            try {
                // The framework button's font setter is called by name. If the method is missing
                // or fails, the default bold typeface is used instead.
                hbButton.getClass().getMethod("setFontType", String.class).invoke(hbButton, "Roboto-Bold");
            } catch (Exception e) {
                hbButton.setTypeface(Typeface.DEFAULT_BOLD);
            }

            hbButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();
                    addInputRows("", "");
                    amplitudeUserPropertyAdd("Edit - Add Slice", 1);
                }
            });

            // Appended last, so rows added afterwards go in front of it.
            container.addView(hbButton);
        }
    }

    /**
     * Starts a spin unless one is already running. The needle shake and its restart are stopped,
     * the needle is reset, and the controls around the wheel are hidden. The wheel then turns a
     * random number of times over spinTime seconds while the label tracks the slice under the
     * pointer. What happens when the rotation ends is handled by SpinEndListener.
     */
    private void spinWheel(Boolean clockwise) {

        if (!isSpinning) {
            if (needleShake != null) {
                needleShake.cancel();
            }

            if (handler != null && needleRunnable != null) {
                handler.removeCallbacks(needleRunnable);
            }

            ImageView spinnerImg = mainView.findViewById(R.id.IMAGE_VIEW_Spinner);
            if (spinnerImg != null) {


                spinnerImg.setRotation(0f);
                spinnerImg.setScaleX(1f);
                spinnerImg.setScaleY(1f);
                spinnerImg.setTranslationY(0f);
                spinnerImg.setAlpha(1f);
            }

            ImageView pulseImg = mainView.findViewById(R.id.IMAGE_VIEW_Pulse);
            if (pulseImg != null) {

                pulseImg.setVisibility(View.GONE);
            }

            Log.d("SpinWheel", "Needle animation and handler stopped before wheel spin");

            hideElementsWhenWheelIsSpinning("1");


            changeObjectProperty(R.id.IMAGE_VIEW_Settings3, ConfigTags. PROPERTY_TYPE.HIDDEN, "1");


            // The spin starts from the wheel's current rotation, which keeps growing from spin to
            // spin; only the rotation modulo 360 decides the slice.
            float startAngle = wheelView.getRotation();
            // Math.random is in [0, 1), so the wheel turns at least 3 and just under 7 full times,
            // and the fraction picks the landing point. A draw of 0.5 gives 5 turns, or 1800°, so
            // a wheel at 90° ends at 1890°, or at -1710° when spinning counter-clockwise.
            float randomSpins = 3 + (float) (Math.random() * 4); // Randomly choose between 3 and 7 full spins
            float endAngle = startAngle + randomSpins * 360;

            if (!clockwise) {
                endAngle = startAngle - randomSpins * 360;
            }

            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(wheelView, "rotation", startAngle, endAngle);


            // spinTime 3 gives 3000 ms. No interpolator is set, so the animator's default ease in
            // and out applies.
            rotationAnimator.setDuration(spinTime * 1000);
            // The first spin of an elimination round records how many slices the round began with.
            if (isEliminationMode && initialEliminationCount == -1) {
                initialEliminationCount = texts.size();
            }

            // A normal spin puts the plain background back, in case elimination mode had coloured
            // it.
            if (!isEliminationMode) {
                View mainViewHome = mainView.findViewById(R.id.MAIN_VIEW_home);

                if (mainViewHome != null)
                    mainViewHome.setBackgroundColor(Color.parseColor("#E5EBF1"));
            }
            // Runs on each frame: it dims the label to half opacity and works out which slice is
            // under the pointer. animateResult restores full opacity afterwards.
            rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {

                    // Make text semi-transparent to show it's changing
                    resultTextView.setAlpha(0.5f);


                    // Get current wheel rotation
                    float currentRotation = (float) animation.getAnimatedValue();

                    // Normalize rotation to [0, 360] range
                    float normalizedAngle = currentRotation % 360;
                    // Java's remainder keeps the sign of the rotation, so a counter-clockwise
                    // angle gives a negative value; adding 360 maps it into 0 to 360. For -1710,
                    // -1710 % 360 is -270, which becomes 90.
                    if (normalizedAngle < 0) {
                        normalizedAngle += 360;
                    }

                    // Determine which slice is currently at the pointer position

                    if (texts != null && texts.size() > 0) {


                        // Calculate which slice is at the pointer

                        float pointerAngle = 360f - normalizedAngle;


                        // Each slice covers 360 / n degrees, so four slices are 90° each.
                        float sliceAngle = 360f / texts.size();


                        // The slice at 360 minus the rotation is taken to be under the pointer.
                        // With four slices and the wheel at 100°, 360 - 100 = 260, and 260 / 90 =
                        // 2.89, which floors to slice 2.
                        int currentIndex = (int) Math.floor(pointerAngle / sliceAngle);


                        // At a rotation of exactly 0, the pointer angle is 360 and the division
                        // gives n itself, 4 for four slices; the modulo turns that into 0.
                        currentIndex = currentIndex % texts.size();


                        currentSelection = texts.get(currentIndex);
                    }

                    // The label is set in a posted task, so it shows whatever currentSelection
                    // holds when the task runs.
                    resultTextView.post(new Runnable() {
                        @Override
                        public void run() {

                            resultTextView.setText(currentSelection);
                        }
                    });
                }
            });


            // What happens when the rotation ends is handled by SpinEndListener, which receives
            // this screen.
            rotationAnimator.addListener(new SpinEndListener(this));


            Log.d("Total Rotation", String.valueOf(endAngle));


            // The spin sound is skipped when muted. Each spin releases the previous spin's player
            // and creates a new one, which releaseSounds later releases.
            if (!isMuted) {
                if (mpSpin != null) mpSpin.release();
                mpSpin = MediaPlayer.create(mContext, R.raw.wheelspinning);
                mpSpin.start();
            }
            rotationAnimator.start();
            // Set after the animator starts; from here on spinWheel rejects new spins.
            isSpinning = true;

            Identify identify = new Identify().add("TotalSpinCount", 1);
            Amplitude.getInstance().identify(identify);

            if (handler != null && needleRunnable != null) {

                handler.removeCallbacks(needleRunnable);
            }

        }
    }

    /**
     * Tapping the label starts a clockwise spin only while it still shows the spin-the-wheel
     * prompt. Once it holds a result, tapping it does nothing.
     */
    private void onResultLabelClick(View v) {
        if (resultTextView.getText().equals(mContext.getResources().getString(R.string.spin_the_wheel))) {
            spinWheel(true);
        }
    }

    /**
     * Hides the share button and its icon and sets their text and image for the current mode. The
     * next time they are shown, they read eliminate-next in elimination mode and share otherwise.
     */
    private void hideShareButton() {
        Button shareButton = mainView.findViewById(R.id.BUTTON_Share);
        shareButton.setVisibility(View.GONE);

        ImageView IMAGE_VIEW_Settings3 = mainView.findViewById(R.id.IMAGE_VIEW_Settings3);
        IMAGE_VIEW_Settings3.setVisibility(View.GONE);

        if (isEliminationMode) {
            shareButton.setText(mContext.getResources().getString(R.string.eliminate_next));
            IMAGE_VIEW_Settings3.setImageResource(R.drawable.ic_eliminate);
        } else {
            shareButton.setText(mContext.getResources().getString(R.string.home_share));
            IMAGE_VIEW_Settings3.setImageResource(R.drawable.share_app_white);
        }
    }

    /**
     * Unless the rating prompt was already answered, the first feedback panel slides up from below
     * the screen five seconds after this is called.
     */
    private void showFeedbackPromptBottomSheet() {
        if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "apprating").equalsIgnoreCase("1")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    View FEEDBACK_LAYOUT = mainView.findViewById(R.id.Feedback);
                    FEEDBACK_LAYOUT.setVisibility(View.VISIBLE);
                    int screenHeight = mainView.getHeight();
                    ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(FEEDBACK_LAYOUT, "translationY", screenHeight + FEEDBACK_LAYOUT.getHeight(), 0f);
                    scaleAnimator.setDuration(300);
                    scaleAnimator.start();
                }
            }, 5000);
        }
    }

    /**
     * Analytics user-property helpers: set overwrites a value, add increments a numeric one, and
     * setOnce writes only when the property has no value yet.
     */
    private void amplitudeUserPropertyUpdate(String property, String value) {
        Identify identify = new Identify().set(property, value);
        Amplitude.getInstance().identify(identify);
    }

    final void amplitudeUserPropertyAdd(String property, int value) {
        Identify identify = new Identify().add(property, value);
        Amplitude.getInstance().identify(identify);
    }

    private void amplitudeUserPropertySetOnce(String property, String value) {
        Identify identify = new Identify().setOnce(property, value);
        Amplitude.getInstance().identify(identify);
    }

    /**
     * Colour for a settings row. Positions beyond the colour list get the default blue.
     */
    private int getColor(int position) {
        if (position < colors.size()) {
            return colors.get(position);
        }
        return Color.parseColor("#1A68FF");
    }

    /**
     * Recolours every settings row with the chosen theme. The i-th child of the rows container
     * gets theme colour i modulo the theme size, written to both its swatch and its hidden colour
     * text, which the save button reads back. With a 10-colour theme, child 12 gets colour 2. The
     * rows change only on screen here; the wheel and the database change when settings are saved.
     */
    private void applyTheme() {
        if (colorTheme != null) {


            // It expects the settings panel and its rows container to exist; the theme list is
            // opened from settings.
            ImageView IMAGE_VIEW33 = inflatedViewSettings.findViewById(R.id.IMAGE_VIEW33);
            IMAGE_VIEW33.setImageResource(mContext.getResources().getIdentifier(colorTheme, "drawable", mContext.getPackageName()));

            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof LinearLayout) {
                    LinearLayout parentLayout = (LinearLayout) child;
                    ImageView imageViewView = null;
                    for (int j = 0; j < parentLayout.getChildCount(); j++) {
                        View nestedChild = parentLayout.getChildAt(j);
                        String[] themeColors = new String[0];

                        if (colorTheme != null) {
                            Resources resources = mContext.getResources();
                            // The theme's colours are looked up by name again for every child of
                            // every row.
                            int themeResId = resources.getIdentifier(colorTheme, "array", mContext.getPackageName());
                            if (themeResId != 0) {
                                themeColors = resources.getStringArray(themeResId);
                            }
                        } else {
                            themeColors = getResources().getStringArray(R.array.theme_10_bright);
                        }
                        String color = themeColors[i % themeColors.length];
                        // Only the first ImageView of a row is the swatch. The delete icon comes
                        // later in the row and keeps its image.
                        if (nestedChild instanceof ImageView && imageViewView == null) {
                            imageViewView = (ImageView) nestedChild;

                            // Load circle drawable and tint it with hex color
                            Drawable circleDrawable = ContextCompat.getDrawable(mContext, R.drawable.circle_shape);


                            // The circle drawable can be a ShapeDrawable or a GradientDrawable,
                            // and the two set their fill colour in different ways.
                            if (circleDrawable instanceof ShapeDrawable) {
                                ((ShapeDrawable) circleDrawable).getPaint().setColor(Color.parseColor(color));
                            } else if (circleDrawable instanceof GradientDrawable) {
                                ((GradientDrawable) circleDrawable).setColor(Color.parseColor(color));
                            }
                            imageViewView.setImageDrawable(circleDrawable);
                        }
                        // The hidden TextView is updated too, because the save button takes the
                        // colours from it and not from the swatch.
                        if (nestedChild instanceof TextView && nestedChild.getVisibility() == View.GONE) {
                            ((TextView) nestedChild).setText(color);

                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the theme list over settings at popUp level 2. As with settings, the stub is wired
     * only on first use, and later calls only show it.
     */
    private void inflateTheme() {
        popUp = 2;

        ViewStub viewStubTheme = mainView.findViewById(R.id.viewStubTheme);
        if (viewStubTheme != null) {
            inflatedViewTheme = viewStubTheme.inflate();
            ListView listView = inflatedViewTheme.findViewById(R.id.listViewImages);
            String[] images = mContext.getResources().getStringArray(R.array.theme_image);
            ImageAdapter adapter = new ImageAdapter(mContext, images);
            listView.setAdapter(adapter);

            // A tap only records the choice in colorTheme; nothing is recoloured until the choice
            // is applied.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    playButtonTapSound();
                    // The theme in force is saved only on the first pick while no pick is pending,
                    // so after a run of picks, declining still restores the theme that was in
                    // force before the first one.
                    if (!unsavedTheme) themeInForce = colorTheme;
                    colorTheme = (String) adapter.getItem(position);
                    unsavedTheme = true;
                }
            });

            // Apply: recolours the rows, marks settings as changed and returns to level 1. The
            // choice reaches the database only when settings are saved.
            inflatedViewTheme.findViewById(R.id.BUTTON_Settings).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();
                    unsavedTheme = false;
                    unsavedChanges = true;
                    popUp = 1;


                    inflatedViewTheme.setVisibility(View.GONE);
                    applyTheme();

                    amplitudeUserPropertyAdd("Edit - Theme", 1);
                }
            });

            // Close icon of the theme list: with a pick pending it asks whether to apply it;
            // otherwise it closes the list.
            inflatedViewTheme.findViewById(R.id.IMAGE_VIEW2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();
                    if (unsavedTheme) {
                        showAlert(R.id.IMAGE_VIEW_Volume, "", mContext.getResources().getString(R.string.apply_theme), mContext.getResources().getString(R.string.no_yes));

                    } else {
                        popUp = 1;

                        inflatedViewTheme.setVisibility(View.GONE);
                    }
                }
            });

            // Consumes taps on empty parts of the theme list, so they do not reach settings
            // beneath.
            inflatedViewTheme.findViewById(R.id.MAIN_VIEW_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            inflatedViewTheme.setVisibility(View.VISIBLE);
        }

        // Slides in from the right over 500 ms, like the settings panel.
        inflatedViewTheme.setTranslationX(mainView.getWidth());
        inflatedViewTheme.animate().translationX(0).alpha(1f).setDuration(500).start();
    }

    /**
     * Adds one settings row before the add button. f_name is the slice text and colorValue a
     * colour string that Color.parseColor accepts. An empty f_name gives a blank field, and an
     * empty colorValue gives the theme's default colour.
     */
    private void addInputRows(String f_name, String colorValue) {

        // Every added row marks settings as changed. That includes the rows built when the panel
        // is first filled from the loaded wheel, so closing settings right after first opening
        // them runs a save.
        unsavedChanges = true;
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams.topMargin = (int) mContext.getResources().getDimension(R.dimen.margin_12);
        layoutParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.margin_10);
        layoutParams.rightMargin = (int) mContext.getResources().getDimension(R.dimen.margin_5);
        linearLayout.setLayoutParams(layoutParams);


        Resources resources = mContext.getResources();
        String[] themeColors = new String[0];

        // An empty or missing theme name, or a name with no matching array, falls back to the
        // theme_10_bright colours.
        if (colorTheme != null && !colorTheme.equalsIgnoreCase("")) {
            int themeResId = resources.getIdentifier(colorTheme, "array", mContext.getPackageName());
            if (themeResId != 0) {
                themeColors = resources.getStringArray(themeResId);
            } else {
                // Fallback to default theme if the theme array is not found
                themeColors = resources.getStringArray(R.array.theme_10_bright);
            }
        } else {
            // Fallback to default theme
            themeColors = resources.getStringArray(R.array.theme_10_bright);
        }


        // The default colour follows the row counter: with a 10-colour theme, the 11th row created
        // gets colour 11 % 10 = 1. The counter keeps growing when rows are deleted.
        String color = themeColors[itemCount % themeColors.length];

        if (colorValue.equals("")) {
            colorValue = color;
        }
        ImageView imageViewView = new ImageView(mContext);
        Drawable circleDrawable = ContextCompat.getDrawable(mContext, R.drawable.circle_shape);

        if (circleDrawable instanceof ShapeDrawable) {
            ((ShapeDrawable) circleDrawable).getPaint().setColor(Color.parseColor(colorValue));
        } else if (circleDrawable instanceof GradientDrawable) {
            ((GradientDrawable) circleDrawable).setColor(Color.parseColor(colorValue));
        }

        imageViewView.setImageDrawable(circleDrawable);
        imageViewView.setPadding((int) mContext.getResources().getDimension(R.dimen.margin_5), (int) mContext.getResources().getDimension(R.dimen.margin_5), (int) mContext.getResources().getDimension(R.dimen.margin_5), (int) mContext.getResources().getDimension(R.dimen.margin_5));
        int sizeInPx = (int) mContext.getResources().getDimension(R.dimen.margin_40);  // Dimension in px

        Log.d("dpToPx1", sizeInPx + "");
        LinearLayout.LayoutParams layoutImages = new LinearLayout.LayoutParams(sizeInPx, sizeInPx);

        layoutImages.gravity = Gravity.CENTER_VERTICAL;
        imageViewView.setLayoutParams(layoutImages);


// TextView for holding color value
        TextView colorCodeView = new TextView(mContext);
        // The colour string lives in a hidden TextView, so the save button and applyTheme can read
        // and rewrite it.
        colorCodeView.setText(colorValue);
        colorCodeView.setVisibility(View.GONE);

// EditText for user input
        EditText FIELD_Text = new EditText(mContext);
        // Zero width with weight 1 lets the text field take all the width left between the swatch
        // and the delete icon.
        LinearLayout.LayoutParams sectionTextParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        FIELD_Text.setLayoutParams(sectionTextParams);
        FIELD_Text.setBackgroundResource(R.drawable.edittext_background);
        // The hint is the slice word plus the counter, so the first row created shows the number
        // 1.
        FIELD_Text.setHint(resources.getString(R.string.slice) + itemCount);
        if (!f_name.equals("")) {
            FIELD_Text.setText(f_name);
        }
        FIELD_Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FIELD_Text.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE | android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        FIELD_Text.setMaxLines(3);
        FIELD_Text.setMinLines(1);
        FIELD_Text.setSingleLine(false);
        FIELD_Text.setGravity(Gravity.TOP | Gravity.START);
        FIELD_Text.setPadding((int) mContext.getResources().getDimension(R.dimen.margin_10), (int) mContext.getResources().getDimension(R.dimen.margin_10), (int) mContext.getResources().getDimension(R.dimen.margin_10), (int) mContext.getResources().getDimension(R.dimen.margin_10));
        // Increased after the hint and colour are chosen, ready for the next row.
        itemCount++;
        sectionTextParams.setMarginStart((int) mContext.getResources().getDimension(R.dimen.margin_5));
        FIELD_Text.setLayoutParams(sectionTextParams);

        // Delete icon
        ImageView imageViewDelete = new ImageView(mContext);
        imageViewDelete.setImageResource(R.drawable.delete_red);
        imageViewDelete.setAlpha(0.5F);
        imageViewDelete.setPadding((int) mContext.getResources().getDimension(R.dimen.margin_10), (int) mContext.getResources().getDimension(R.dimen.margin_10), (int) mContext.getResources().getDimension(R.dimen.margin_12), (int) mContext.getResources().getDimension(R.dimen.margin_10));
        // The delete icon shares the swatch's layout parameters, so both are the same square size.
        imageViewDelete.setLayoutParams(layoutImages);
        // Deleting a row marks settings as changed and removes the row from the container that
        // holds it. texts and colors change only when settings are saved.
        imageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unsavedChanges = true;
                playButtonTapSound();
                ((ViewGroup) linearLayout.getParent()).removeView(linearLayout);
            }

        });


        // Children are added in the order the save loop expects: swatch, hidden colour, text
        // field, delete icon. The row then goes in just before the container's last child, the add
        // button. With rows A and B plus the button, the child count is 3, so the new row lands at
        // index 2.
        linearLayout.addView(imageViewView);
        linearLayout.addView(colorCodeView);
        linearLayout.addView(FIELD_Text);
        linearLayout.addView(imageViewDelete);


        // Add the new row to the container
        container.addView(linearLayout, container.getChildCount() - 1);
    }

    /**
     * Releases the tap-sound pool and clears the field; after that, playButtonTapSound does
     * nothing.
     */
    private void releaseSoundPoolOnDestroy() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        _onAttach(context);
    }

    /**
     * Keeps the attach context, which the screen uses for resources, toasts and sounds.
     */
    private void _onAttach(Context activity) {
        mContext = activity;
    }

    /**
     * Posts the slide-in to the view's queue, so it runs after pending layout and reads a current
     * height.
     */
    private void animateFromTop(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                handleView(view);
            }
        });
    }

    /**
     * Static entry points for the dispatcher classes (DispatchRunnable, DispatchClickListener,
     * RunnableDispatcher, WheelscreenRunnable, DialogClickListener, SoundClickListener), which
     * call the bodies the lambdas and listeners of this screen run: the two Runnables are the
     * overlays' auto-dismiss, releaseSoundPoolOnDestroy the SoundPool release of onDestroyView,
     * showShareButton the share button after the elimination intro, skipEliminationIntro its skip.
     */
    public static void handleImageView(ImageView imageView) {
        slideDownFromTopAndRestore(imageView);
    }

    /**
     * Shows the view and slides it down over 300 ms from twice its height above its place to its
     * resting position.
     */
    public static void handleView(View view) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -2 * view.getHeight(), 0);
        animator.setDuration(300);
        animator.start();
    }

    public static void onResultLabelClick(Wheelscreen wheelscreen, View view) {
        wheelscreen.onResultLabelClick(view);
    }

    /**
     * forwardRunnable and relayRunnable both run the given task at once, on the calling thread.
     */
    public static void forwardRunnable(Runnable animateOut) {
        animateOut.run();
    }

    public static void relayRunnable(Runnable animateOut) {
        animateOut.run();
    }

    public static void releaseSoundPoolOnDestroy(Wheelscreen wheelscreen) {
        wheelscreen.releaseSoundPoolOnDestroy();
    }

    public static void showShareButton(Wheelscreen wheelscreen) {
        wheelscreen.showShareButton();
    }

    /**
     * The Cancel buttons of the disable-elimination and replace-content dialogs: both only close
     * the dialog.
     */
    public static void onYesClick(DialogInterface dialog, int which) {
    }

    public static void onNoClick(DialogInterface dialog, int which) {
    }

    public static void skipEliminationIntro(Wheelscreen wheelscreen, Handler handler, Runnable dismissRunnable, MediaPlayer whooshEnter, MediaPlayer[] whooshExit, Runnable animateOut, View view) {
        wheelscreen.skipEliminationIntro(handler, dismissRunnable, whooshEnter, whooshExit, animateOut);
    }

    /**
     * Shows the view and slides it up from below the screen to its place in 300 ms, posted in the
     * same way as animateFromTop.
     */
    private void animateFromBottom(View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                int screenHeight = mainView.getHeight();
                ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(view, "translationY", screenHeight + view.getHeight(), 0f);
                scaleAnimator.setDuration(300);
                scaleAnimator.start();
            }
        });
    }

    /** Empties the eliminated stacks and the half-way count, so the next round starts afresh. */
    private void forgetEliminationRound() {
        eliminatedTexts.clear();
        eliminatedColors.clear();
        initialEliminationCount = -1;
        elimination50Logged = false;
    }

    /**
     * Leaves elimination mode: it clears both flags, restores the plain background and the spin
     * prompt, reloads the wheel's slices from their source, and brings back the controls that a
     * round hides.
     */
    private void disableEliminationMode() {
        isEliminationMode = false;
        eliminationModeJustEnabled = false;


        hideShareButton();
        Toast.makeText(mContext, mContext.getResources().getString(R.string.elimination_disabled), Toast.LENGTH_SHORT).show();

        View mainViewHome = mainView.findViewById(R.id.MAIN_VIEW_home);

        if (mainViewHome != null)
            mainViewHome.setBackgroundColor(Color.parseColor("#E5EBF1"));

        resultTextView.setText(mContext.getResources().getString(R.string.spin_the_wheel));
        // Reloads the slices from the session source, which restores the ones that were
        // eliminated, and forgets the round.
        forgetEliminationRound();
        loadWheel();

        // Show the bottom buttons again
        animateFromBottom(buttonDuplicate);
        animateFromBottom(buttonSettings);
        animateFromBottom(imageViewDuplicate);
        animateFromBottom(imageViewSettings);

        // The restart button is hidden and the share flag cleared, which ends any round in
        // progress.
        mainView.findViewById(R.id.BUTTON_Restart).setVisibility(View.GONE);
        eliminationModeShare = false;
        amplitudeUserPropertyAdd("EliminationModeDisable", 1);
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 180 dp at density 2.75 is 495, plus
     * 0.5 gives 495.5, which truncates to 495.
     */
    private int dpToPx(float dp) {
        Log.d("dpToPx", dp + " " + getResources().getDisplayMetrics().density * dp + 0.5f);
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Builds a 180 dp square label in a slice's colour with bold white text, centred inside a
     * FrameLayout.
     */
    private View createSliceOverlay(String text, int color) {
        TextView overlayView = new TextView(mContext);
        overlayView.setText(text);
        overlayView.setTextColor(Color.WHITE);
        overlayView.setGravity(Gravity.CENTER);
        overlayView.setBackgroundColor(color);
        overlayView.setTextSize(22);
        overlayView.setTypeface(null, Typeface.BOLD);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(180), dpToPx(180));
        params.gravity = Gravity.CENTER;
        overlayView.setLayoutParams(params);
        return overlayView;
    }


    /**
     * Passing 1 hides the controls around the wheel and 0 shows them; the restart button is hidden
     * either way. Premium controls change only when the session does not mark the user as premium.
     * With 0, the bottom controls also slide up from below the screen and the back icon slides
     * down from above.
     */
    private void hideElementsWhenWheelIsSpinning(String property) {


        changeObjectProperty(R.id.BUTTON_Share, ConfigTags.PROPERTY_TYPE.HIDDEN, property);
        changeObjectProperty(R.id.BUTTON_Restart, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

        changeObjectProperty(R.id.BUTTON_Duplicate, ConfigTags.PROPERTY_TYPE.HIDDEN, property);
        changeObjectProperty(R.id.IMAGE_VIEW_Settings2, ConfigTags.PROPERTY_TYPE.HIDDEN, property);
        changeObjectProperty(R.id.BUTTON_Settings, ConfigTags.PROPERTY_TYPE.HIDDEN, property);
        changeObjectProperty(R.id.IMAGE_VIEW_Settings, ConfigTags.PROPERTY_TYPE.HIDDEN, property);
        changeObjectProperty(R.id.IMAGE_VIEW_History, ConfigTags.PROPERTY_TYPE.HIDDEN, property);
        changeObjectProperty(R.id.IMAGE_VIEW_Delete, ConfigTags.PROPERTY_TYPE.HIDDEN, property);
        changeObjectProperty(R.id.IMAGE_VIEW2, ConfigTags.PROPERTY_TYPE.HIDDEN, property);

        if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium").equalsIgnoreCase("1")) {
            changeObjectProperty(R.id.BUTTON_Premium, ConfigTags.PROPERTY_TYPE.HIDDEN, property);
            changeObjectProperty(R.id.IMAGE_VIEW_Premium, ConfigTags.PROPERTY_TYPE.HIDDEN, property);
        }


        int screenHeight = mainView.getHeight();


        if (property.equalsIgnoreCase("0")) {

            buttonDuplicate = mainView.findViewById(R.id.BUTTON_Duplicate);
            buttonSettings = mainView.findViewById(R.id.BUTTON_Settings);
            Button BUTTON_Premium = mainView.findViewById(R.id.BUTTON_Premium);
            imageViewDuplicate = mainView.findViewById(R.id.IMAGE_VIEW_Settings2);
            imageViewSettings = mainView.findViewById(R.id.IMAGE_VIEW_Settings);
            ImageView IMAGE_VIEW_History = mainView.findViewById(R.id.IMAGE_VIEW_History);
            ImageView IMAGE_VIEW_Delete = mainView.findViewById(R.id.IMAGE_VIEW_Delete);
            ImageView IMAGE_VIEW2 = mainView.findViewById(R.id.IMAGE_VIEW2);
            ImageView IMAGE_VIEW_Premium = mainView.findViewById(R.id.IMAGE_VIEW_Premium);


            // Each bottom control starts below the screen, at the screen height plus its own
            // height, and returns to 0 in 300 ms.
            ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(buttonDuplicate, "translationY", screenHeight + buttonDuplicate.getHeight(), 0f);
            scaleAnimator.setDuration(300);
            scaleAnimator.start();

            scaleAnimator = ObjectAnimator.ofFloat(buttonSettings, "translationY", screenHeight + buttonSettings.getHeight(), 0f);
            scaleAnimator.setDuration(300);
            scaleAnimator.start();

            scaleAnimator = ObjectAnimator.ofFloat(imageViewDuplicate, "translationY", screenHeight + imageViewDuplicate.getHeight(), 0f);
            scaleAnimator.setDuration(300);
            scaleAnimator.start();

            scaleAnimator = ObjectAnimator.ofFloat(imageViewSettings, "translationY", screenHeight + imageViewSettings.getHeight(), 0f);
            scaleAnimator.setDuration(300);
            scaleAnimator.start();

            IMAGE_VIEW2.post(() -> slideDownFromTopAndRestore(IMAGE_VIEW2));


        }

    }


    /**
     * Shows the view and animates its vertical translation from twice its height above to its
     * current Y coordinate, which is read before the animation starts.
     */
    private static void slideDownFromTopAndRestore(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        float originalY = imageView.getY();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, "translationY", -2 * imageView.getHeight(), originalY);
        objectAnimator.setDuration(300);
        objectAnimator.start();

    }

    /**
     * Opens the paywall at level 1. The first call inflates it, fills the prices from session
     * values, and wires the plan buttons, carousel, timer and links. Later calls only show it
     * again and pick a start page.
     */
    private void inflatePaywall() {
        popUp = 1;

        ViewStub viewStubPaywall = mainView.findViewById(R.id.viewStubPaywall);
        if (viewStubPaywall != null) {
            inflatedViewPaywall = viewStubPaywall.inflate();
            // Prices use US symbols and at most two decimals, rounded down. 12,345,678 micro-units
            // becomes 12.345678 and shows as 12.34; 5,000,000 shows as 5, because the pattern
            // drops trailing zeros.
            DecimalFormat decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
            decimalFormat.setRoundingMode(RoundingMode.DOWN);
            TextView LABEL_Lifetime_offer_priceNew = inflatedViewPaywall.findViewById(R.id.LABEL_Lifetime_offer_priceNew);
            if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_lifetime_price_micros"))) {
                // Session prices are stored in micro-units, a millionth of the currency unit,
                // hence the division.
                double lifetimePrice = Double.parseDouble(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_lifetime_price_micros")) / 1000000.0;
                LABEL_Lifetime_offer_priceNew.setText(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_currency") + decimalFormat.format(lifetimePrice));
            }
            TextView LABEL_Monthly_offer_priceNew = inflatedViewPaywall.findViewById(R.id.LABEL_Monthly_offer_priceNew);

            TextView LABEL_Yearly_original_priceNew = inflatedViewPaywall.findViewById(R.id.LABEL_Yearly_original_priceNew);
            TextView LABEL_Yearly_highlightNew = inflatedViewPaywall.findViewById(R.id.LABEL_Yearly_highlightNew);

            if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_monthly_price_micros"))) {
                double monthlyPrice = Double.parseDouble(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_monthly_price_micros")) / 1000000.0;
                LABEL_Monthly_offer_priceNew.setText(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_currency") + decimalFormat.format(monthlyPrice));
                // The crossed-out yearly figure is twelve monthly prices rounded to a whole
                // number: 4,990,000 micro-units a month gives 59.88, shown as 60.
                double originalYearlyPrice = Double.parseDouble(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_monthly_price_micros")) * 12.0 / 1000000.0;
                String currency = getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_currency");
                long roundedYearlyPrice = Math.round(originalYearlyPrice);
                double subscribedYearlyPrice = Double.parseDouble(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_yearly_price_micros")) * 12.0;
                String savingsText = (mContext.getResources().getString(R.string.savings_new).replace("zzz", String.valueOf(Math.round(((originalYearlyPrice - subscribedYearlyPrice) / originalYearlyPrice) * 100))));
                LABEL_Yearly_highlightNew.setText(savingsText);
                // The strike-through flag is added to the existing paint flags, so the label's
                // other text flags are kept.
                LABEL_Yearly_original_priceNew.setPaintFlags(LABEL_Yearly_original_priceNew.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                LABEL_Yearly_original_priceNew.setText(currency + String.valueOf(roundedYearlyPrice) + mContext.getResources().getString(R.string.per_year));

                billedYearlyAt2 = mContext.getResources().getString(R.string.then_yyy_per_month).replace("yyy", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_currency") + decimalFormat.format(monthlyPrice));

            }

            TextView  LABEL_Yearly_original_priceNew2 = inflatedViewPaywall.findViewById(R.id.LABEL_Yearly_original_priceNew2);
            String yearlyCost= getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_currency");
            yearlyCost += getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_yearly_price_micros");
            yearlyCost+=(mContext.getResources().getString(R.string.per_month_new));
            LABEL_Yearly_original_priceNew2.setText(yearlyCost);

            String buyNowSubtextYearly = null;

            TextView LABEL_BuyNow = inflatedViewPaywall.findViewById(R.id.LABEL_BuyNow);
            // A yearly price under the second session key fills the buy-now subtext and the yearly
            // offer price. Without it, the subtext stays null and the labels keep their layout
            // text.
            if (!TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_yearly_price_micros2"))) {
                double yearlyPrice = Double.parseDouble(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_yearly_price_micros2")) / 1000000.0;
               buyNowSubtextYearly= (mContext.getResources().getString(R.string.billed_yearly)) + " " + getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_currency") + decimalFormat.format(yearlyPrice);
               LABEL_BuyNow.setText(buyNowSubtextYearly);
                TextView LABEL_Yearly_offer_priceNew = inflatedViewPaywall.findViewById(R.id.LABEL_Yearly_offer_priceNew);
                LABEL_Yearly_offer_priceNew.setText(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_currency") + decimalFormat.format(yearlyPrice));
            }
            // Final copy for the plan listener, which puts it back on the buy label when Yearly is
            // chosen.
            final String finalBuyNowSubtextYearly = buyNowSubtextYearly;


            // In the disclaimer resource, zzz is replaced with the monthly price text and yyy with
            // the yearly price text from the session.
            String disclaimerText =mContext.getResources().getString(R.string.disclaimer).replace("zzz", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_monthly_price")).replace("yyy", getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium_yearly_price"));

            TextView LABEL_Disclaimer2 = inflatedViewPaywall.findViewById(R.id.LABEL_Disclaimer2);
            LABEL_Disclaimer2.setText(disclaimerText);
            // The carousel page is held in a one-element array kept in a field, so the timer task
            // and a later reopening share the same counter.
            currentPage = new int[]{0};
            int[] images = {R.drawable.paywall_ad, R.drawable.paywall_wheel, R.drawable.paywall_unlock};
            String[] texts = {mContext.getResources().getString(R.string.paywall_ad), mContext.getResources().getString(R.string.paywall_wheel), mContext.getResources().getString(R.string.paywall_everything)};

            mViewPager = inflatedViewPaywall.findViewById(R.id.viewPager);
            ImageAdapter2 adapter = new ImageAdapter2(mContext, images, texts);
            mViewPager.setAdapter(adapter);

            final LinearLayout sliderDotspanel = inflatedViewPaywall.findViewById(R.id.ll_dots_container);
            // One dot per carousel page, with the first shown as selected.
            final int dotsCount = adapter.getCount();
            final ImageView[] dots = new ImageView[dotsCount];

            for (int i = 0; i < dotsCount; i++) {
                dots[i] = new ImageView(mContext);
                dots[i].setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.default_dot));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(4, 0, 4, 0);
                sliderDotspanel.addView(dots[i], params);
            }

            dots[0].setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.selected_dot));

            // Timer for automatic image sliding every 5 seconds
            final Handler handler = new Handler();
            // Moves to the next page and wraps after the last one: with three pages the order is
            // 0, 1, 2, then 0 again.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (currentPage[0] >= images.length - 1) {
                        currentPage[0] = 0;
                    } else {
                        currentPage[0]++;
                    }
                    mViewPager.setCurrentItem(currentPage[0], true);
                }
            };

            // The timer thread does not touch views; every 5 s it posts the page change to this
            // main-thread handler. The first change comes 5 s after opening.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(runnable);
                }
            }, 5000, 5000); // Start after 5000ms and repeat every 5000ms (5 seconds)

            // Register for page change to handle dots
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Every dot is reset and then the selected page's dot is marked, for swipes
                    // and timer moves alike.
                    for (int i = 0; i < dotsCount; i++) {
                        dots[i].setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.default_dot));
                    }
                    dots[position].setImageDrawable(ContextCompat.getDrawable(mContext.getApplicationContext(), R.drawable.selected_dot));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Start page by source: Theme opens page 1, WP opens page 2, and Button, Entry and any
            // other source keep page 0.
            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "paywall_source").equalsIgnoreCase("Theme")) {
                currentPage[0] = 1;
            }

            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "paywall_source").equalsIgnoreCase("WP")) {
                currentPage[0] = 2;
            }

            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "paywall_source").equalsIgnoreCase("Button")) {
                currentPage[0] = 0;
            }

            // The skip label is shown only when the paywall was opened from Entry.
            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "paywall_source").equalsIgnoreCase("Entry")) {
                currentPage[0] = 0;
                inflatedViewPaywall.findViewById(R.id.LABEL_Skip).setVisibility(View.VISIBLE);

            } else {
                inflatedViewPaywall.findViewById(R.id.LABEL_Skip).setVisibility(View.GONE);
            }
            // Jumps to the start page without animation, and the timer carries on from it.
            mViewPager.setCurrentItem(currentPage[0], false);


            Button BUTTON_Monthly = inflatedViewPaywall.findViewById(R.id.BUTTON_MonthlyNew);
            Button BUTTON_Yearly = inflatedViewPaywall.findViewById(R.id.BUTTON_YearlyNew);
            Button BUTTON_Lifetime = inflatedViewPaywall.findViewById(R.id.BUTTON_LifetimeNew);
            ImageView IMAGE_VIEW_Radio = inflatedViewPaywall.findViewById(R.id.IMAGE_VIEW_Radio);
            ImageView IMAGE_VIEW_Radio2 = inflatedViewPaywall.findViewById(R.id.IMAGE_VIEW_Radio2);
            ImageView IMAGE_VIEW_Radio3 = inflatedViewPaywall.findViewById(R.id.IMAGE_VIEW_Radio3);

            Button BUTTON_BuyNow = inflatedViewPaywall.findViewById(R.id.BUTTON_BuyNow);

            // Screen density turns the 11.5 dp padding into pixels: at density 3 that is 34.5,
            // truncated to 34.
            final float scale = getResources().getDisplayMetrics().density;  // Get screen density scale factor


            // Set default selection
            BUTTON_Yearly.setSelected(true);
            // Yearly is selected when the paywall opens, and selectedPlan starts as Yearly to
            // match.
            IMAGE_VIEW_Radio2.setSelected(true);
            final String[] selectedPlan = {"Yearly"};

            // Setup click listeners and selection states
            View.OnClickListener selectionListener = new View.OnClickListener() {
                // One listener serves all three plan buttons. The setSelected(v == button) calls
                // leave only the tapped plan and its radio selected and clear the other two.
                @Override
                public void onClick(View v) {

                    playButtonTapSound();
                    BUTTON_Monthly.setSelected(v == BUTTON_Monthly);
                    IMAGE_VIEW_Radio.setSelected(v == BUTTON_Monthly);
                    BUTTON_Yearly.setSelected(v == BUTTON_Yearly);
                    IMAGE_VIEW_Radio2.setSelected(v == BUTTON_Yearly);
                    BUTTON_Lifetime.setSelected(v == BUTTON_Lifetime);
                    IMAGE_VIEW_Radio3.setSelected(v == BUTTON_Lifetime);

                    // Monthly hides the buy subtext and removes the extra bottom padding. Yearly
                    // and Lifetime show the subtext and add 11.5 dp of padding below the buy
                    // button text.
                    if (v == BUTTON_Monthly) {
                        LABEL_BuyNow.setVisibility(View.GONE);
                        selectedPlan[0] = "Monthly";
                        BUTTON_BuyNow.setPadding(0, 0, 0, 0); // Reset bottom padding for Monthly
                    } else if (v == BUTTON_Yearly) {
                        LABEL_BuyNow.setVisibility(View.VISIBLE);
                        LABEL_BuyNow.setText(finalBuyNowSubtextYearly);
                        // The plan is recorded as Annual; the buy listener sends anything other
                        // than Monthly or Lifetime to the yearly subscription.
                        selectedPlan[0] = "Annual";
                        // Extra bottom padding of 11.5dp in pixels
                        double extraPxForYearly = 11.5 * scale;

                        BUTTON_BuyNow.setPadding(0, 0, 0, (int) extraPxForYearly);
                    } else if (v == BUTTON_Lifetime) {
                        LABEL_BuyNow.setVisibility(View.VISIBLE);
                        LABEL_BuyNow.setText(mContext.getResources().getString(R.string.one_time_payment));
                        selectedPlan[0] = "Lifetime";
                        // Extra bottom padding of 11.5dp in pixels
                        double extraPxForYearly = 11.5 * scale;
                        BUTTON_BuyNow.setPadding(0, 0, 0, (int) extraPxForYearly);
                    }

                }
            };

            BUTTON_Monthly.setOnClickListener(selectionListener);


            BUTTON_Yearly.setOnClickListener(selectionListener);


            BUTTON_Lifetime.setOnClickListener(selectionListener);

            // Buy: starts the purchase flow for the chosen plan through the activity, then logs
            // the product, increments BuyCount and stores the plan in the session.
            BUTTON_BuyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();
                    if (selectedPlan[0].equalsIgnoreCase("Monthly")) {
                        ((CITScreen) requireActivity()).startPurchaseFlowSub("monthly");
                    } else if (selectedPlan[0].equalsIgnoreCase("Lifetime")) {
                        ((CITScreen) requireActivity()).startPurchaseFlowInApp();
                    } else {
                        ((CITScreen) requireActivity()).startPurchaseFlowSub("yearly");
                    }

                    JSONObject eventProperties = new JSONObject();
                    try {
                        eventProperties.put("Product", selectedPlan[0]);
                    } catch (JSONException e) {
                        System.err.println("Invalid JSON");
                        e.printStackTrace();
                    }
                    Amplitude.getInstance().logEvent("Buy Now", eventProperties);
                    Identify identify = new Identify().add("BuyCount", 1);
                    Amplitude.getInstance().identify(identify);
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "paywall_plan", selectedPlan[0], true);

                }
            });


            // The close, skip and store buttons each hide the paywall and set popUp back to 0. The
            // timer keeps running while the paywall is hidden.
            inflatedViewPaywall.findViewById(R.id.IMAGE_VIEW_Close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();
                    popUp = 0;
                    inflatedViewPaywall.setVisibility(View.GONE);
                }
            });

            inflatedViewPaywall.findViewById(R.id.LABEL_Skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();
                    popUp = 0;
                    inflatedViewPaywall.setVisibility(View.GONE);

                }
            });

            inflatedViewPaywall.findViewById(R.id.GoToPlayStore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();
                    popUp = 0;
                    inflatedViewPaywall.setVisibility(View.GONE);

                }
            });
            // Consumes taps on the paywall body, so they do not reach the screen beneath.
            inflatedViewPaywall.findViewById(R.id.MAIN_VIEW_lock).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // The terms and privacy links store which page to show under the webview session key
            // and push the web view screen.
            inflatedViewPaywall.findViewById(R.id.BUTTON).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "terms", true);
                    redirect("webview", getCitCoreActivity().getFragmentFromLayout("webview"), "push", false, false, false, false);

                }
            });

            inflatedViewPaywall.findViewById(R.id.BUTTON3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButtonTapSound();
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "privacy", true);
                    redirect("webview", getCitCoreActivity().getFragmentFromLayout("webview"), "push", false, false, false, false);
                }
            });


            // The body slides up from one screen height below over 300 ms. fillAfter holds the
            // final frame, and the animation is cleared at 750 ms, after the slide has finished.
            animate = new TranslateAnimation(0, 0, mainView.getHeight(), 0);
            animate.setDuration(300);
            animate.setFillAfter(true);
            inflatedViewPaywall.findViewById(R.id.MAIN_VIEW_lock).startAnimation(animate);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    inflatedViewPaywall.findViewById(R.id.MAIN_VIEW_lock).clearAnimation();
                }
            }, 750);

        } else {
            // Reopening: the paywall is shown and slid up again, and the start page is chosen from
            // the current source. The skip label keeps the visibility it was given when the
            // paywall first opened.
            inflatedViewPaywall.setVisibility(View.VISIBLE);

            animate = new TranslateAnimation(0, 0, mainView.getHeight(), 0);
            animate.setDuration(300);
            animate.setFillAfter(true);
            inflatedViewPaywall.findViewById(R.id.MAIN_VIEW_lock).startAnimation(animate);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    inflatedViewPaywall.findViewById(R.id.MAIN_VIEW_lock).clearAnimation();
                }
            }, 750);
            // The timer goes on from the page chosen here.
            currentPage[0] = 0;
            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "paywall_source").equalsIgnoreCase("Theme")) {
                currentPage[0] = 1;
            }

            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "paywall_source").equalsIgnoreCase("WP")) {
                currentPage[0] = 2;
            }

            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "paywall_source").equalsIgnoreCase("Button")) {
                currentPage[0] = 0;
            }

            // The page set here also becomes the timer's next starting point.
            mViewPager.setCurrentItem(currentPage[0], false);
        }
    }

    /**
     * Plays the copy animation over a dimmed screen with a making-a-copy label.
     * DuplicateAnimationListener receives this screen and the three views.
     */
    private void showDuplicateLottie() {
        LottieAnimationView duplicateLottie = mainView.findViewById(R.id.animation_view_duplicate);
        ImageView IMAGE_VIEW64 = mainView.findViewById(R.id.IMAGE_VIEW64);
        TextView LABEL_Title4 = mainView.findViewById(R.id.LABEL_Title4);

        duplicateLottie.setVisibility(View.VISIBLE);
        IMAGE_VIEW64.setVisibility(View.VISIBLE);
        LABEL_Title4.setVisibility(View.VISIBLE);
        LABEL_Title4.setText(mContext.getResources().getString(R.string.making_a_copy));

        // The animation is loaded by file name from the app's assets.
        duplicateLottie.setAnimation("sfx_copy2.json");

        // Only frames 1 to 52 play, once, starting from the beginning.
        duplicateLottie.setMinAndMaxFrame(1, 52);
        duplicateLottie.setRepeatCount(0);

        duplicateLottie.setProgress(0f);
        duplicateLottie.playAnimation();

        duplicateLottie.addAnimatorListener(new DuplicateAnimationListener(this, duplicateLottie, LABEL_Title4, IMAGE_VIEW64));
    }

    /**
     * Shows the view and slides it up from below the screen in 300 ms.
     */
    private void animateShareButton(View shareButton) {
        shareButton.setVisibility(View.VISIBLE);
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(shareButton, "translationY", mainView.getHeight() + shareButton.getHeight(), 0f);
        scaleAnimator.setDuration(300);
        scaleAnimator.start();
    }

    /**
     * Answers to framework alerts. btnID names the control the alert was raised for, and the
     * response value selectedButtonIndex gives the button tapped, counting from 0.
     */
    @Override
    public void alertButtonClicked(@Nullable CITControl ctrlID, @NonNull String btnID, String alertData, int po, ArrayList<Object> inputParams) {
        setInputParams(inputParams); /* Need to pass the input parameter to get it in callback. */
        switch (btnID) {
            case "IMAGE_VIEW_Delete":
                // Index 0, the yes button of the delete confirmation, deletes the wheel.
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("0")) {

                    // The delete runs on a one-off background executor; shutdown lets the queued
                    // task finish and then ends the thread. The screen is left straight away,
                    // without waiting for the delete.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            AppDatabaseInstance.getInstance(getContext()).wheelDao().deleteWheelById(wheelID);
                        }
                    });
                    executor.shutdown();

                    // Marks the wheel as gone, so updateHistory writes no more history for it.
                    wheelDeleted=true;

                    if (getActivity() != null) ((CITScreen) getActivity()).showInterstitialAd("Wheel Deleted");
                    onBack("",false,true);
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.deleted_successfully_1), Toast.LENGTH_SHORT).show();
                    Amplitude.getInstance().logEvent("Wheel - Delete");
                }

                break;
            // Second feedback alert: index 1 opens the feedback web page, and any other answer
            // hides the dimming image.
            case "BUTTON3_2":
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1")) {
                    playButtonTapSound();

                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "feedback", true);
                    redirect("webview", getCitCoreActivity().getFragmentFromLayout("webview"), "push", true, false, false, false);
                } else {
                    changeObjectProperty(R.id.IMAGE_VIEW64, ConfigTags.PROPERTY_TYPE.HIDDEN, "1");

                }
                break;
            // First feedback alert: index 1 opens the feedback web page; other answers do nothing
            // more.
            case "BUTTON3":
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1")) {
                    playButtonTapSound();

                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "webview", "feedback", true);
                    redirect("webview", getCitCoreActivity().getFragmentFromLayout("webview"), "push", true, false, false, false);
                }
                break;
            // Exit alert on the home control: index 1 closes this activity and the ones below it
            // with finishAffinity, and both answers store 0 under bankselectionexit.
            case "MAIN_VIEW_home":
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1")) {
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "bankselectionexit", "0", true);
                    getActivity().finishAffinity();
                }
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("0")) {
                    CITCoreActivity.saveSessionValue(getCitCoreActivity(), "bankselectionexit", "0", true);
                }
                break;
            // Alert raised for IMAGE_VIEW_History: index 1 clears the pending-changes flag and
            // saves through the settings save button. Either answer then closes settings, so the
            // settings panel must already have been inflated.
            case "IMAGE_VIEW_History":
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1")) {
                    unsavedChanges = false;
                    inflatedViewSettings.findViewById(R.id.BUTTON_Settings).performClick();
                }
                    popUp = 0;
                    inflatedViewSettings.setVisibility(View.GONE);

                Amplitude.getInstance().logEvent("Wheel - History");

                break;
            // Unsaved-theme alerts are raised with the IMAGE_VIEW_Volume id, so this case answers
            // the apply-theme prompt. Answer 1 applies the theme, any other restores the theme in
            // force; either answer closes the theme panel and returns to popUp level 1.
            case "IMAGE_VIEW_Volume":
                if (getStringValueFromType(ConfigTags.SOURCE_TYPE.RESPONSE, "selectedButtonIndex").equalsIgnoreCase("1")) {
                    unsavedTheme = false;
                    unsavedChanges = true;
                    applyTheme();
                } else {
                    colorTheme = themeInForce;
                }
                    duplicate=false;
                    popUp = 1;
                    if(inflatedViewTheme!=null)              inflatedViewTheme.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * Writes the open wheel to the database on a one-off background thread. When wheelID is above
     * 0, it updates the row and replaces its sections; otherwise it inserts a new row and takes
     * its id. Nothing is written while wheelTitle is null.
     */
    private void saveAndUpdateWheel() {


        if (wheelTitle != null) {
            // The pending-changes flag is cleared on the calling thread, before the background
            // write has run.
            unsavedChanges = false;
            ExecutorService executor = Executors.newSingleThreadExecutor();
            AppDatabase db = AppDatabaseInstance.getInstance(mContext);
            WheelDao wheelDao = db.wheelDao();

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (wheelID > 0) {
                        // 🔹 Update existing wheel
                        Wheel existingWheel = wheelDao.getWheelById(wheelID);
                        if (existingWheel != null) {
                            existingWheel.title = wheelTitle;
                            existingWheel.colortheme = colorTheme;
                            existingWheel.tags = "";
                            existingWheel.font = "";
                            existingWheel.fontSize = 0;
                            wheelDao.updateWheel(existingWheel);
                            // The old sections are deleted, so the insert below replaces the slice
                            // list instead of adding to it.
                            wheelDao.deleteSectionsByWheelId(wheelID);
                        }
                    } else {
                        // 🔹 Create new wheel (insert)
                        Wheel newWheel = new Wheel();
                        newWheel.title = wheelTitle;
                        newWheel.colortheme = colorTheme;
                        newWheel.tags = "";
                        newWheel.font = "";
                        newWheel.fontSize = 0;
                        // The insert returns the new row id as a long. It is narrowed to int and
                        // becomes wheelID, assigned from this background thread.
                        wheelID = (int) db.wheelDao().insertWheel(newWheel);

                        Identify identify = new Identify().add("WheelCreated", 1).add("WheelCreated(Manual)", 1);
                        Amplitude.getInstance().identify(identify);
                    }

                    // 🔸 Update sections (common for both new & duplicate)
                    List<WheelSection> sections = new ArrayList<>();
                    // Sections are built from texts and colors as they stand when the task runs.
                    for (int i = 0; i < texts.size(); i++) {
                        // Colours are stored as #RRGGBB: the mask drops the alpha byte, so
                        // 0xFF1A68FF is stored as #1A68FF and reads back as opaque.
                        WheelSection section = new WheelSection(wheelID, texts.get(i), String.format("#%06X", (0xFFFFFF & colors.get(i))), 1);
                        sections.add(section);
                    }

                    db.wheelDao().insertWheelSections(sections);
                }
            });
            executor.shutdown();
        }
    }



    private void saveWheel() {
    }

    @Override
    public void onViewWillAppear() {
        super.onViewWillAppear();
    }

    @Override
    public void onViewWillDisAppear() {
        super.onViewWillDisAppear();
    }

    @Override
    public void onViewDidAppear() {
        super.onViewDidAppear();
    }


    /**
     * Chooses the wheel's source from the session key template. No value means a new wheel, so
     * settings open as HomeNew; 1 means a stored wheel read by id; any other value is the name of
     * a bundled template. disableEliminationMode and the restart button call this again to rebuild
     * the slices.
     */
    private void loadWheel() {

        if (TextUtils.isEmpty(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "template"))) {
            newWheelUnsaved = true;
            inflateSettings("HomeNew");

        } else {

            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "template").equalsIgnoreCase("1")) {
                populateWheelFromDB();
            } else {
                populateWheelTemplate();
            }
        }
    }

    /**
     * Reads the wheel and its sections by wheelID on a background thread and fills the lists on
     * the UI thread. With wheelID at 0 or less nothing is read, and the lists stay as they are.
     */
    private void populateWheelFromDB() {


        if (wheelID > 0) {

            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override

                public void run() {

                    WheelDao wheelDao = AppDatabaseInstance.getInstance(mContext).wheelDao();

                    // Title and theme are assigned on the background thread, before the sections
                    // are read.
                    wheelTitle = wheelDao.getWheelById(wheelID).title;
                    colorTheme = wheelDao.getWheelById(wheelID).colortheme;

                    List<WheelSection> sections = wheelDao.getSectionsByWheelId(wheelID);


                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The lists the wheel view draws from and the view updates are sent
                            // back to the main thread. mContext must be an Activity for this cast
                            // to work.
                            texts.clear();
                            colors.clear();

                            // Stored #RRGGBB colours parse to opaque ints, one per section, so
                            // texts and colors stay the same length.
                            for (WheelSection section : sections) {
                                texts.add(section.text);
                                colors.add(Color.parseColor(section.color));

                            }
                            changeObjectProperty(R.id.LABEL_Title, ConfigTags. PROPERTY_TYPE.VALUE, wheelTitle);
                            wheelView.setSectionTexts(texts);
                            wheelView.setSectionColors(colors);
                            wheelView.setNumberOfSections(texts.size());

                            // Settings asked for by Home open once the wheel is loaded, so their
                            // rows show its slices. This is a one-shot request. The value is reset
                            // to "0" before settings open, so they do not reopen on the next load.
                            if (getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "open_settings").equalsIgnoreCase("1")) {
                                CITCoreActivity.saveSessionValue(getCitCoreActivity(), "open_settings", "0", true);
                                inflateSettings("HomeEdit");
                            }
                        }
                    });
                }
            });
            executor.shutdown();
        }


    }

    /**
     * Builds a wheel from bundled resources. The template key's position in the template array
     * picks the title and the theme from their paired arrays, and the texts come from the array
     * named template_text_ followed by the key. The result is then written to the database.
     */
    private void populateWheelTemplate() {
        Resources resources = mContext.getResources();
        List<String> templates = Arrays.asList(resources.getStringArray(R.array.template));
        int index = templates.indexOf(getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "template"));
        wheelTitle = resources.getStringArray(R.array.template_title)[index];
        changeObjectProperty(R.id.LABEL_Title, ConfigTags. PROPERTY_TYPE.VALUE, wheelTitle);

        // If no such text array exists, texts keeps its current contents.
        int textResId = resources.getIdentifier("template_text_" + getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "template"), "array", mContext.getPackageName());
        if (textResId != 0) {
            String[] textArray = resources.getStringArray(textResId);
            // texts is replaced with a new list rather than cleared, and the wheel view is handed
            // the new list.
            texts = new ArrayList<>(Arrays.asList(textArray));
            wheelView.setSectionTexts(texts);
        }

        String[] templateThemes = resources.getStringArray(R.array.template_theme);
        // The template's theme is the wheel's theme, as on Home's template path.
        colorTheme = templateThemes[index];
        int themeResId = resources.getIdentifier(templateThemes[index], "array", mContext.getPackageName());
        if (themeResId != 0) {
            String[] themeColors = resources.getStringArray(themeResId);
            // A reload starts the colours afresh, one per text.
            colors.clear();
            // Colour i is theme colour i modulo the theme size, so 12 texts in a 10-colour theme
            // reuse colours 0 and 1 for slices 10 and 11.
            for (int i = 0; i < texts.size(); i++) {
                String color = themeColors[i % themeColors.length];
                int parsedColor = Color.parseColor(color);
                colors.add(parsedColor);
            }
            wheelView.setSectionColors(colors);
        }

        // The save runs with the template's title, theme, texts and colours. With wheelID at 0 it
        // inserts a row; otherwise it rewrites the stored wheel.
        wheelView.setNumberOfSections(texts.size());
        // 🔸 Call save AFTER texts/colors are populated
        saveAndUpdateWheel();

    }


    /**
     * Grows the wheel from nothing to full size in 650 ms, on both axes together.
     */
    private void wheelEntryAnimation() {

        WheelView wheelView = mainView.findViewById(R.id.wheelView);
        wheelView.setScaleX(0f);
        wheelView.setScaleY(0f);

// Create a scale animation
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(wheelView, "scaleX", 0f, 1f);
        scaleX.setDuration(650);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(wheelView, "scaleY", 0f, 1f);
        scaleY.setDuration(650);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();


    }

    /**
     * Result bounce: the label grows to 1.5 times its size and back, 150 ms each way, and is
     * restored to full opacity at 300 ms, undoing the half opacity set during the spin. The
     * confetti animation plays at the same time.
     */
    final void animateResult() {
        // Scale up the result label
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(resultTextView, "scaleX", 1f, 1.5f);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(resultTextView, "scaleY", 1f, 1.5f);
        scaleUpX.setDuration(150);
        scaleUpY.setDuration(150);

// Scale down the result label
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(resultTextView, "scaleX", 1.5f, 1f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(resultTextView, "scaleY", 1.5f, 1f);
        scaleDownX.setDuration(150);
        scaleDownY.setDuration(150);

// Chain the scale up and scale down animations
        AnimatorSet scaleAnimatorSetX = new AnimatorSet();
        scaleAnimatorSetX.playSequentially(scaleUpX, scaleDownX);
        scaleAnimatorSetX.start();

        AnimatorSet scaleAnimatorSetY = new AnimatorSet();
        scaleAnimatorSetY.playSequentially(scaleUpY, scaleDownY);
        scaleAnimatorSetY.start();

        // Bring back to full opacity after 300ms (when bounce animation completes)
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resultTextView.setAlpha(1.0f);
            }
        }, 300);


        LottieAnimationView lottieView = mainView.findViewById(R.id.animation_view_confetti);
        lottieView.playAnimation();
    }

    /**
     * Brings back the result controls after a spin or the elimination intro. Their labels follow
     * the mode, and in a round with eliminated slices the restart button offers undo. One second
     * later the remaining controls return.
     */
    final void showShareButton() {
        Button shareButton = mainView.findViewById(R.id.BUTTON_Share);
        Button restartButton = mainView.findViewById(R.id.BUTTON_Restart);
        ImageView IMAGE_VIEW_Settings3 = mainView.findViewById(R.id.IMAGE_VIEW_Settings3);


        if (eliminationModeShare || eliminationModeJustEnabled) {
            shareButton.setText(mContext.getResources().getString(R.string.eliminate_next));
            restartButton.setText(mContext.getResources().getString(R.string.undo));
            IMAGE_VIEW_Settings3.setImageResource(R.drawable.ic_eliminate);

            // Undo is offered only when something has been eliminated.
            if (!eliminatedTexts.isEmpty()) {
                undoEligible = true;
                animateShareButton(restartButton);
            }
        } else {

            shareButton.setText(mContext.getResources().getString(R.string.home_share));
            IMAGE_VIEW_Settings3.setImageResource(R.drawable.ic_share_white);
        }


        animateShareButton(shareButton);
        animateShareButton(IMAGE_VIEW_Settings3);


        // Outside elimination mode the feedback prompt is scheduled. In elimination mode with
        // neither round flag set, the restart button offers a fresh round and undo is turned off.
        if (!isEliminationMode) {
            showFeedbackPromptBottomSheet();
        } else if (!eliminationModeShare && !eliminationModeJustEnabled) {
            undoEligible = false;

            restartButton.setText(mContext.getResources().getString(R.string.restart));
            animateShareButton(restartButton);
        }


        // A new listener replaces the previous one on every call, and it reads undoEligible at the
        // moment it is tapped.
        restartButton.setOnClickListener(v -> {
            if (undoEligible) {

                if (!eliminatedTexts.isEmpty() && !eliminatedColors.isEmpty()) {

                    amplitudeUserPropertyAdd("UndoEliminated", 1);


                    // The two stacks are popped together, so each text stays paired with its
                    // colour.
                    String lastText = eliminatedTexts.pop();
                    int lastColor = eliminatedColors.pop();


                    texts.add(lastText);
                    colors.add(lastColor);


                    wheelView.setSectionTexts(texts);
                    wheelView.setSectionColors(colors);
                    wheelView.setNumberOfSections(texts.size());

                    Toast.makeText(mContext, mContext.getResources().getString(R.string.restored_prefix) + lastText, Toast.LENGTH_SHORT).show();


                    // The button stays visible while more slices can be restored.
                    if (!eliminatedTexts.isEmpty()) {
                        restartButton.setVisibility(View.VISIBLE);
                    } else {
                        restartButton.setVisibility(View.GONE);
                    }
                }


            } else {

                // Restart: the red background stays, the button is hidden, the round is forgotten
                // and the wheel is rebuilt from its source.
                View mainViewHome = mainView.findViewById(R.id.MAIN_VIEW_home);

                if (mainViewHome != null)
                    mainViewHome.setBackgroundResource(R.drawable.gradient_background_red);


                restartButton.setVisibility(View.GONE);
                // Restart rebuilds the slices from the wheel's session source, which brings back
                // every eliminated slice, and starts a new round. The red background set above
                // keeps showing elimination mode.
                forgetEliminationRound();
                loadWheel();
            }
        });


        // The other controls return one second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showElementsWhenWheelIsSpinning();
            }
        }, 1000);
    }

    /**
     * Brings back the controls hidden for a spin. The bottom ones return only outside elimination
     * mode, the top ones always return, and the premium ones return only for users not marked as
     * premium.
     */
    private void showElementsWhenWheelIsSpinning() {


        buttonDuplicate = mainView.findViewById(R.id.BUTTON_Duplicate);
        buttonSettings = mainView.findViewById(R.id.BUTTON_Settings);
        Button BUTTON_Premium = mainView.findViewById(R.id.BUTTON_Premium);
        imageViewDuplicate = mainView.findViewById(R.id.IMAGE_VIEW_Settings2);
        imageViewSettings = mainView.findViewById(R.id.IMAGE_VIEW_Settings);
        ImageView IMAGE_VIEW_History = mainView.findViewById(R.id.IMAGE_VIEW_History);
        ImageView IMAGE_VIEW_Delete = mainView.findViewById(R.id.IMAGE_VIEW_Delete);
        ImageView IMAGE_VIEW2 = mainView.findViewById(R.id.IMAGE_VIEW2);
        ImageView IMAGE_VIEW_Premium = mainView.findViewById(R.id.IMAGE_VIEW_Premium);


        if (!isEliminationMode) {
            animateFromBottom(buttonDuplicate);
            animateFromBottom(buttonSettings);
            animateFromBottom(imageViewDuplicate);
            animateFromBottom(imageViewSettings);
        }

        animateFromTop(IMAGE_VIEW2);
        animateFromTop(IMAGE_VIEW_History);
        animateFromTop(IMAGE_VIEW_Delete);
        if (!getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "premium").equalsIgnoreCase("1")) {
            animateFromTop(BUTTON_Premium);
            animateFromTop(IMAGE_VIEW_Premium);
        }
    }

    /**
     * Shows the elimination overlay for a slice: winnerName is the big title and message the line
     * below it. A winner is shown in green for 2.5 s and an eliminated slice in red for 1 s; the
     * overlay then slides out, or sooner when tapped. The stub is inflated on first use and found
     * by id after that.
     */
    final void showEliminationAnimation(String winnerName, String message, Boolean showWinner) {

        amplitudeUserPropertyAdd("SliceEliminated", 1);

        View eliminationLayout2;

        ViewStub viewStubElimination = mainView.findViewById(R.id.viewStubElimination2);
        if (viewStubElimination != null) {
            eliminationLayout2 = viewStubElimination.inflate();
        } else {
            eliminationLayout2 = mainView.findViewById(R.id.MAIN_VIEW_elimination2);
            if (eliminationLayout2 == null) return;

        }
        TextView textViewTitle = eliminationLayout2.findViewById(R.id.textViewTitle);
        TextView textViewTitle2 = eliminationLayout2.findViewById(R.id.textViewTitle2);
        TextView textViewSubtext = eliminationLayout2.findViewById(R.id.textViewSubtext);
        View rootLayout = eliminationLayout2.findViewById(R.id.MAIN_VIEW_elimination2);

        textViewTitle.setText(winnerName);
        textViewSubtext.setText(message);

        int delayMillis;

        if (showWinner) {
            textViewTitle2.setText(mContext.getString(R.string.winner));
            textViewTitle2.setTextColor(Color.parseColor("#00530A"));
            rootLayout.setBackgroundResource(R.drawable.radial_green_gradient);
            amplitudeUserPropertyAdd("EliminationComplete", 1);
            delayMillis = 2500;
        } else {
            textViewTitle2.setText(mContext.getString(R.string.eliminated));
            textViewTitle2.setTextColor(Color.parseColor("#D30000"));
            rootLayout.setBackgroundResource(R.drawable.radial_red_gradient2);
            delayMillis = 1000;
        }

        // Start views off-screen
        textViewTitle.setTranslationY(-1000f);
        // The titles start 1000 px above their places and the subtext 1000 px below, and all of
        // them slide to 0 in 200 ms.
        textViewTitle2.setTranslationY(-1000f);
        textViewSubtext.setTranslationY(1000f);

        eliminationLayout2.setVisibility(View.VISIBLE);

        // Two whoosh players per overlay: one for the slide-in and one for the slide-out. The
        // second sits in an array so the tap handler can drop it.
        final MediaPlayer whooshEnter = MediaPlayer.create(mContext, R.raw.sfx_whoosh);
        final MediaPlayer[] whooshExit = {MediaPlayer.create(mContext, R.raw.sfx_whoosh)};

        // This handler runs the auto-dismiss and the delayed release of the exit player.
        Handler handler = new Handler(Looper.getMainLooper());

        // Animation: slide in
        AnimatorSet animatorSetIn = new AnimatorSet();
        animatorSetIn.playTogether(

                ObjectAnimator.ofFloat(textViewTitle, "translationY", 0f),
                ObjectAnimator.ofFloat(textViewTitle2, "translationY", 0f),
                ObjectAnimator.ofFloat(textViewSubtext, "translationY", 0f)
        );
        animatorSetIn.setDuration(200);
        animatorSetIn.setInterpolator(new DecelerateInterpolator());
        animatorSetIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isMuted) whooshEnter.start();
            }
        });
        animatorSetIn.start();

        // Animation: slide out
        Runnable animateOut = () -> {
            AnimatorSet animatorSetOut = new AnimatorSet();
            animatorSetOut.playTogether(

                    ObjectAnimator.ofFloat(textViewTitle, "translationY", -1000f),
                    ObjectAnimator.ofFloat(textViewTitle2, "translationY", -1000f),
                    ObjectAnimator.ofFloat(textViewSubtext, "translationY", 1000f)
            );
            animatorSetOut.setDuration(200);
            animatorSetOut.setInterpolator(new AccelerateInterpolator());
            animatorSetOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (whooshExit[0] != null && !isMuted) whooshExit[0].start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The overlay is hidden only after the slide-out ends.
                    eliminationLayout2.setVisibility(View.GONE);
                    // Both players are released once their sounds are over.
                    whooshEnter.release();
                    if (whooshExit[0] != null) handler.postDelayed(whooshExit[0]::release, whooshExit[0].getDuration());
                }
            });
            animatorSetOut.start();
        };

        // Auto-dismiss after delay
        Runnable dismissRunnable = () -> animateOut.run();
        // The auto-dismiss is kept as a named task so a tap can remove it, which leaves a single
        // slide-out.
        handler.postDelayed(dismissRunnable, delayMillis);

        // Skip on tap
        eliminationLayout2.setOnClickListener(view -> {
            handler.removeCallbacks(dismissRunnable);
            if (whooshEnter != null && whooshEnter.isPlaying()) whooshEnter.stop();
            // As in the intro, a tap dismiss releases and clears the exit sound, so only the
            // slide-out plays.
            if (whooshExit[0] != null) {
                whooshExit[0].release();
                whooshExit[0] = null;
            }
            animateOut.run();
        });
    }


    /**
     * Plays the welcome overlay when elimination mode is turned on: the image drops in from above,
     * and the texts and start button rise from below with a whoosh unless muted. It dismisses
     * itself after 4 s or on a tap anywhere, and the elimination action button is shown 4 s after
     * opening either way.
     */
    private void showEliminationIntro() {
        View eliminationLayout;
        ViewStub viewStubElimination = mainView.findViewById(R.id.viewStubElimination);
        if (viewStubElimination != null) {
            eliminationLayout = viewStubElimination.inflate();
        } else {
            eliminationLayout = mainView.findViewById(R.id.MAIN_VIEW_elimination);
            if (eliminationLayout == null) return;
        }

        ImageView imageView2 = eliminationLayout.findViewById(R.id.imageView2);
        TextView textViewTitle = eliminationLayout.findViewById(R.id.textViewTitle);
        TextView textViewSubtext = eliminationLayout.findViewById(R.id.textViewSubtext);
        Button buttonStart = eliminationLayout.findViewById(R.id.buttonStart);

        // Start views off-screen
        imageView2.setTranslationY(-1000f);
        // Offsets of 1000 px start these parts off screen.
        textViewTitle.setTranslationY(1000f);
        textViewSubtext.setTranslationY(1000f);
        buttonStart.setTranslationY(1000f);

        eliminationLayout.setVisibility(View.VISIBLE);

        // Prepare MediaPlayers
        final MediaPlayer whooshEnter = MediaPlayer.create(mContext, R.raw.sfx_whoosh);
        final MediaPlayer[] whooshExit = {MediaPlayer.create(mContext, R.raw.sfx_whoosh)}; // keep reference

        Handler handler = new Handler(Looper.getMainLooper());

        // Slide in animation
        AnimatorSet animatorSetIn = new AnimatorSet();
        animatorSetIn.playTogether(
                ObjectAnimator.ofFloat(imageView2, "translationY", 0f),
                ObjectAnimator.ofFloat(textViewTitle, "translationY", 0f),
                ObjectAnimator.ofFloat(textViewSubtext, "translationY", 0f),
                ObjectAnimator.ofFloat(buttonStart, "translationY", 0f)
        );
        animatorSetIn.setDuration(200);
        animatorSetIn.setInterpolator(new DecelerateInterpolator());
        animatorSetIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

                if (!isMuted)
                    whooshEnter.start();
            }
        });
        animatorSetIn.start();

        // Slide out animation
        Runnable animateOut = () -> {
            AnimatorSet animatorSetOut = new AnimatorSet();
            animatorSetOut.playTogether(
                    ObjectAnimator.ofFloat(imageView2, "translationY", -1000f),
                    ObjectAnimator.ofFloat(textViewTitle, "translationY", 1000f),
                    ObjectAnimator.ofFloat(textViewSubtext, "translationY", 1000f),
                    ObjectAnimator.ofFloat(buttonStart, "translationY", 1000f)
            );
            animatorSetOut.setDuration(200);
            animatorSetOut.setInterpolator(new AccelerateInterpolator());
            animatorSetOut.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (whooshExit[0] != null && !isMuted) whooshExit[0].start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    eliminationLayout.setVisibility(View.GONE);
                    // Both players are released once their sounds are over.
                    whooshEnter.release();
                    if (whooshExit[0] != null) handler.postDelayed(whooshExit[0]::release, whooshExit[0].getDuration());
                }
            });
            animatorSetOut.start();
        };

        // Auto-dismiss after 4 seconds
        Runnable dismissRunnable = () -> animateOut.run();
        // Auto-dismiss after 4 s; a tap removes it and dismisses the overlay at once.
        handler.postDelayed(dismissRunnable, 4000);

        // Taps on the overlay and on its start button share one handler, which logs the tap and
        // skips the wait.
        View.OnClickListener ctaClickListener = view -> skipEliminationIntro(handler, dismissRunnable, whooshEnter, whooshExit, animateOut);

        eliminationLayout.setOnClickListener(ctaClickListener);
        buttonStart.setOnClickListener(ctaClickListener);

        // Show the elimination action button once the intro is over
        handler.postDelayed(this::showShareButton, 4000);

    }

    /**
     * Tap dismissal of the elimination intro: logs the tap, removes the pending auto-dismiss,
     * stops the entry whoosh if it is still playing, drops the exit player and slides the overlay
     * out.
     */
    private void skipEliminationIntro(Handler handler, Runnable dismissRunnable, MediaPlayer whooshEnter, MediaPlayer[] whooshExit, Runnable animateOut) {
        amplitudeUserPropertyAdd("EliminationWelcomeCTA", 1);

        // Cancel auto-dismiss
        handler.removeCallbacks(dismissRunnable);

        // Stop enter sound if playing
        if (whooshEnter != null && whooshEnter.isPlaying()) {
            whooshEnter.stop();
        }

        // Optionally free exit sound reference
        if (whooshExit[0] != null) {
            // Releasing and dropping the player keeps the exit whoosh from playing when the intro
            // is dismissed by a tap.
            whooshExit[0].release();
            whooshExit[0] = null;
        }

        // Animate out (no sound will play here)
        animateOut.run();
    }

    /**
     * Stores one spin-history row for the open wheel unless the wheel has been deleted. An unsaved
     * wheel is saved first. The row records the time and the result: the round's winner in
     * elimination mode, otherwise the slice under the pointer.
     */
    final void updateHistory() {
        if (!wheelDeleted) {
            if (wheelID <= 0) {
                saveAndUpdateWheel();
            }
            // History is written only when wheelID is above 0. The wheel row must also still exist
            // when the background check runs.
            if (wheelID > 0) {
                Log.d("wheelid", String.valueOf(wheelID));
                SpinHistory spinHistory = new SpinHistory();
                spinHistory.wheelId = wheelID;
                spinHistory.dateTime = new Date();
                if (isEliminationMode) {
                    spinHistory.result = eliminationWinner;
                } else {
                    spinHistory.result = currentSelection;
                }
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(() -> {
                    WheelDao wheelDao = AppDatabaseInstance.getInstance(mContext).wheelDao();
                    // The check runs on the background thread and reads wheelID again, so a row is
                    // written only for a wheel that exists when the task runs.
                    if (wheelDao.getWheelById(wheelID) != null) {
                        spinHistory.wheelId = wheelID;
                        wheelDao.insertSpinHistory(spinHistory);
                    } else {
                        Log.e("updateHistory", "No wheel found with ID: " + wheelID);
                    }
                });
                executor.shutdown();
            }
        }
    }


    /**
     * Shares the result through the system chooser. When there is an image, the PNG goes as a
     * stream with read permission; otherwise the share is text only. The message is sent as text
     * in both cases.
     */
    private void shareSpinResult(String message, File wheelImage) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        if (wheelImage != null) {
            try {
                // The content URI comes from the app's FileProvider, whose authority is the
                // package name plus .provider. A file outside the provider's configured paths
                // throws IllegalArgumentException, and the share falls back to text.
                Uri fileUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", wheelImage);
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                intent.setType("image/png");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IllegalArgumentException e) {
                Log.e("WheelScreen", "File sharing error: ", e);
                intent.setType("text/plain");
            }
        } else {
            intent.setType("text/plain");
        }

        intent.putExtra(Intent.EXTRA_TEXT, message);
        // MyBroadcastReceiver hears which target was picked.
        PendingIntent picked = PendingIntent.getBroadcast(mContext, 0, new Intent(mContext, MyBroadcastReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The chooser reports the picked target through the pending broadcast's IntentSender.
        // Request code 0 with FLAG_UPDATE_CURRENT means every share reuses the same pending
        // intent.
        startActivity(Intent.createChooser(intent, "Share Spin Result", picked.getIntentSender()));
        Amplitude.getInstance().logEvent("Wheel - Share");
    }

    /**
     * Shares an image URI and text through a chooser started from the given context, granting read
     * access to the image.
     */
    private void shareImageAndText(Uri imageUri, String text, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.setType("image/png");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Renders the view into an ARGB bitmap of its current size and writes it out as a PNG. The
     * screen's background colour is painted first, so transparent parts of the view come out in
     * that colour instead of clear.
     */
    private File captureWheelViewAsImage(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#E5EBF1"));
        view.draw(canvas);
        return saveBitmapToFile(bitmap);
    }

    /**
     * Renders a view into a bitmap of its size over its own background, or over white when it has
     * none.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as images/shared_image.png in the app cache, replacing the previous file,
     * and returns a FileProvider URI for it. A write failure is printed and the URI is still
     * returned.
     */
    private Uri saveBitmapToCache(Bitmap bitmap, Context context) {
        File imagesDir = new File(context.getCacheDir(), "images");
        imagesDir.mkdirs();
        File imageFile = new File(imagesDir, "shared_image.png");
        try (FileOutputStream stream = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFile);
    }

    /**
     * Writes the bitmap to wheelImage.png in the external cache, replacing the last share's image,
     * and returns the file, or null when the write fails.
     */
    private File saveBitmapToFile(Bitmap bitmap) {
        try {
            File cachePath = new File(getActivity().getExternalCacheDir(), "wheelImage.png");
            FileOutputStream stream = new FileOutputStream(cachePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            return cachePath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the full-screen AI dialog. It has a description field with a random example hint, a
     * slider for the number of options, voice input, a random-prompt wand, and cancel and create
     * buttons. Create builds a prompt, shows a loading overlay and hands the request to the AI
     * service.
     */
    private void showAiCreationDialog() {
        amplitudeUserPropertyAdd("Wheel - Create With AI", 1);

        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen); // Fullscreen theme
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.ai_wheel_creation_dialog, null);
        dialog.setContentView(dialogView);

// Ensure proper full-screen layout with safe area handling
        if (dialog.getWindow() != null) {
            // The window is forced to fill the screen and to lay out behind the status bar.
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Enable edge-to-edge mode (status bar becomes transparent)

            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // Force full-screen no matter what
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            window.setAttributes(layoutParams);

            // Ensure proper status bar handling
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

// Set up inflated views for interactions
        EditText descriptionEditText = dialogView.findViewById(R.id.descriptionEditText);
        SeekBar optionsSeekBar = dialogView.findViewById(R.id.optionsSeekBar);
        TextView sliderValueText = dialogView.findViewById(R.id.sliderValueText);
        TextView sliderHoverLabel = dialogView.findViewById(R.id.sliderHoverLabel);
        ImageView cancelButton = dialogView.findViewById(R.id.cancelButton);
        Button createButton = dialogView.findViewById(R.id.createButton);
        ImageView voiceImageView = dialogView.findViewById(R.id.microphoneIcon);
        ImageView sparkleImageView = dialogView.findViewById(R.id.wandIcon);
        RelativeLayout loadingOverlay = dialogView.findViewById(R.id.loadingOverlay);

        // Set up default hint text with random examples
        setRandomHintText(descriptionEditText);

        // Set up slider; the shown value is progress + 1
        optionsSeekBar.setProgress(7); // Shows 8
        // The slider shows progress + 1, so progress 7 starts it at 8 options.
        sliderValueText.setText("8");
        optionsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int displayValue = progress + 1;
                sliderValueText.setText(String.valueOf(displayValue));
                if (fromUser) {
                    sliderHoverLabel.setText(String.valueOf(displayValue));
                    // Position the label above the thumb
                    int width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
                    // The label follows the thumb. For example, with 600 px of track, a max of 19
                    // and progress 7, the thumb sits 7 × 600 / 19 = 221 px past the left padding.
                    // The margin is then clamped so the label stays within the track.
                    int thumbPos = seekBar.getPaddingLeft() + (progress * width / seekBar.getMax());
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sliderHoverLabel.getLayoutParams();
                    params.leftMargin = Math.max(0, Math.min(thumbPos - sliderHoverLabel.getWidth() / 2, width - sliderHoverLabel.getWidth()));
                    sliderHoverLabel.setLayoutParams(params);
                }
            }

            // The hover label shows only while the thumb is held.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sliderHoverLabel.setVisibility(View.VISIBLE);
                int initialValue = seekBar.getProgress() + 1;
                sliderHoverLabel.setText(String.valueOf(initialValue));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sliderHoverLabel.setVisibility(View.GONE);
            }
        });


        // Set up voice input
        voiceImageView.setOnClickListener(v -> startVoiceRecognition(descriptionEditText));
        
        // Fill the description with a random prompt
        sparkleImageView.setOnClickListener(v -> {
            playButtonTapSound();
            insertRandomHintText(descriptionEditText);
        });

        // Handle cancel button click
        cancelButton.setOnClickListener(v -> {
            playButtonTapSound();

            dialog.dismiss();
        });

        // Handle create button click
        createButton.setOnClickListener(v -> {
            playButtonTapSound();

            String description = descriptionEditText.getText().toString().trim();
            // The option count is the slider progress plus one.
            int optionsCount = optionsSeekBar.getProgress() + 1;

            // A count other than the default 8 is logged as changed.
            if(optionsCount!=8)amplitudeUserPropertyAdd("AI - SliceNumberChanged", 1);
            // Validate input
            amplitudeUserPropertyAdd("AI - Create", 1);
            aiCreate=true;
            // An empty description stops here with a toast, and the dialog stays open.
            if (description.isEmpty()) {

                amplitudeUserPropertyAdd("AI - Empty Input", 1);
                Toast.makeText(mContext, mContext.getResources().getString(R.string.enter_text_to_create_wheel), Toast.LENGTH_SHORT).show();
                return;
            }

            // Hide keyboard
            hideKeyboard(descriptionEditText);

            // Show loading overlay
            loadingOverlay.setVisibility(View.VISIBLE);

            // Create the prompt
            String prompt = "Create a wheel with " + optionsCount + " options for: " + description + ". Return a JSON object with 'title' (a short descriptive name for the wheel) and 'options' (array of strings). Example: {\"title\": \"Dinner Choices\", \"options\": [\"Pizza\", \"Burgers\", \"Salad\"]}. Return only valid JSON, no other text.";

            // Use SecureApiService for AI call
            generateWheelWithAI(prompt, description, dialog, loadingOverlay);
        });

        // Show the dialog
        dialog.show();
    }

    /**
     * Hides the soft keyboard for the given view's window; nothing happens for a null view.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Picks one of the hint_texts strings at random and shows it, with the example prefix, as the
     * field's hint. An empty array leaves the hint unchanged.
     */
    private void setRandomHintText(EditText editText) {
        String[] hintTexts = getHintTexts();
        if (hintTexts.length > 0) {
            // Math.random in [0, 1) times the length, truncated, gives an index from 0 to length -
            // 1.
            int randomIndex = (int) (Math.random() * hintTexts.length);
            editText.setHint(mContext.getResources().getString(R.string.example_prefix) + hintTexts[randomIndex]);
        }
    }

    private String[] getHintTexts() {
        return mContext.getResources().getStringArray(R.array.hint_texts);
    }

    /**
     * Fills the description with a random auto_prompt string and puts the cursor at its end.
     */
    private void insertRandomHintText(EditText editText) {
        amplitudeUserPropertyAdd("AI - Wand", 1);
        String[] hintTexts = getAutoPromptTexts();
        if (hintTexts.length > 0) {
            int randomIndex = (int) (Math.random() * hintTexts.length);
            String selectedText = hintTexts[randomIndex];
            editText.setText(selectedText);
            editText.setSelection(selectedText.length());
        }
    }

    /**
     * Starts speech recognition for the AI description: free-form model, device language, one
     * result. The target field is kept in voiceInputTarget for onActivityResult, and if no
     * recogniser app is present a toast says so.
     */
    private void startVoiceRecognition(EditText targetEditText) {
        amplitudeUserPropertyAdd("AI - Mic", 1);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Describe your wheel...");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        
        try {
            // Store the target EditText for later use
            voiceInputTarget = targetEditText;
            Log.d("VoiceRecognition", "Starting voice recognition with target: " + (targetEditText != null ? "EditText found" : "EditText is null"));
            Toast.makeText(mContext, mContext.getResources().getString(R.string.starting_voice_recognition), Toast.LENGTH_SHORT).show();
            
            startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
            
            // Show a check message after a delay
            startVoiceResultChecker();
            
        } catch (ActivityNotFoundException a) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.voice_recognition_not_supported), Toast.LENGTH_SHORT).show();
            Log.e("VoiceRecognition", "Voice recognition not available", a);
        } catch (Exception e) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            Log.e("VoiceRecognition", "Error starting voice recognition", e);
        }
    }

    /**
     * Shows a status toast 5 s after recognition starts, whether or not a result has come back.
     */
    private void startVoiceResultChecker() {
        // Check after 5 seconds if we've returned from voice recognition
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("VoiceRecognition", "Voice result checker running - checking if we returned from voice recognition");
                Toast.makeText(mContext, mContext.getResources().getString(R.string.voice_result_checker_running), Toast.LENGTH_SHORT).show();
            }
        }, 5000);
    }

    /**
     * Puts the top speech result into the stored target field and clears the reference. A cancel
     * or a failure code also clears it, while a successful result with no text or no data leaves
     * it set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        Log.d("VoiceRecognition", "onActivityResult called - requestCode: " + requestCode + ", resultCode: " + resultCode);
        
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE) {
            Log.d("VoiceRecognition", "Voice recognition result received");
            Log.d("VoiceRecognition", "Result code: " + resultCode + " (RESULT_OK = " + Activity.RESULT_OK + ")");
            Log.d("VoiceRecognition", "Data is null: " + (data == null));
            Log.d("VoiceRecognition", "voiceInputTarget is null: " + (voiceInputTarget == null));
            
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && voiceInputTarget != null) {
                    ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    Log.d("VoiceRecognition", "Results: " + results);

                    if (results != null && !results.isEmpty()) {
                        String spokenText = results.get(0);
                        Log.d("VoiceRecognition", "Spoken text: " + spokenText);
                        voiceInputTarget.setText(spokenText);
                        voiceInputTarget.setSelection(spokenText.length());
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.voice_input_prefix) + spokenText, Toast.LENGTH_SHORT).show();
                        voiceInputTarget = null; // Clear the reference
                    } else {
                        Log.d("VoiceRecognition", "No results found");
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_speech_detected), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d("VoiceRecognition", "Data or target is null");
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.voice_recognition_failed), Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.d("VoiceRecognition", "Voice recognition cancelled by user");
                Toast.makeText(mContext, mContext.getResources().getString(R.string.voice_recognition_cancelled), Toast.LENGTH_SHORT).show();
                voiceInputTarget = null; // Clear the reference
            } else {
                Log.d("VoiceRecognition", "Voice recognition failed with result code: " + resultCode);
                Toast.makeText(mContext, mContext.getResources().getString(R.string.voice_recognition_failed_generic), Toast.LENGTH_SHORT).show();
                voiceInputTarget = null; // Clear the reference
            }
        }
    }

    /**
     * Hands the prompt and description to SecureApiService. GenerateWheelCallback receives the
     * loading overlay, the description and the dialog for the reply.
     */
    private void generateWheelWithAI(String prompt, String description, Dialog dialog, RelativeLayout loadingOverlay) {
        // Use SecureApiService for the AI call
        SecureApiService.generateWheelContent(prompt, description, new GenerateWheelCallback(this, loadingOverlay, description, dialog));
    }

    /**
     * Turns an AI reply into slices. It first reads the reply as JSON with a title and options; if
     * that throws JSONException, it splits the raw reply on commas. Fewer than two options become
     * two placeholders titled after the description. Colours come from the current theme, or a
     * random one when there is none, and the wheel, title field and settings rows are rebuilt. Any
     * other exception shows an error toast and leaves the dialog open.
     */
    final void parseAndPopulateWheel(String aiResponse, String description, Dialog dialog) {
        try {
            // Clear existing content
            texts.clear();
            colors.clear();
            
            // Try to parse as JSON first
            String wheelTitle = description; // Default title
            
            try {
                org.json.JSONObject jsonResponse = new org.json.JSONObject(aiResponse);
                // A reply without a title uses the description.
                wheelTitle = jsonResponse.optString("title", description); // Use AI title or fallback
                org.json.JSONArray options = jsonResponse.getJSONArray("options");
                
                // Parse options using improved parsing with error handling
                for (int i = 0; i < options.length(); i++) {
                    String option = options.getString(i).trim();
                    texts.add(option);
                }
            } catch (org.json.JSONException e) {
                // If JSON parsing fails, try parsing as comma-separated values
                Log.d("AI_Parse", "JSON parsing failed, trying comma-separated format");
                // Fallback for replies that are not JSON: 'Pizza, Tacos, , Sushi' gives Pizza,
                // Tacos and Sushi, because blank parts are skipped.
                String[] options = aiResponse.split(",");
                for (String option : options) {
                    option = option.trim();
                    if (!option.isEmpty()) {
                        texts.add(option);
                    }
                }
            }
            
            // Ensure we have at least 2 options
            if (texts.size() < 2) {
                // Create default options
                texts.clear();
                // For example, a JSON reply with the single option 'Yes' is replaced by Option 1
                // and Option 2, and the title becomes the description, or AI Wheel when the
                // description is empty.
                texts.add("Option 1");
                texts.add("Option 2");
                // Fall back to the description or a generic title
                wheelTitle = description.isEmpty() ? "AI Wheel" : description;
            }
            
            // Generate colors for the options using the current theme
            if (colorTheme == null || colorTheme.isEmpty()) {
                // A random theme is taken from theme_image, whose names are also used as colour
                // array names by loadThemeColors.
                colorTheme = getRandomTheme();
            }
            
            // Colour i is theme colour i modulo the theme size.
            String[] themeColors = loadThemeColors(colorTheme);
            for (int i = 0; i < texts.size(); i++) {
                String color = themeColors[i % themeColors.length];
                colors.add(Color.parseColor(color));
            }
            
            if (editTextTitle != null) {
                editTextTitle.setText(wheelTitle);
            }

            // The local title, set from the reply, becomes the screen's title here; until this
            // point it shadowed the field.
            this.wheelTitle = wheelTitle;
            
            // Update the wheel view
            wheelView.setSectionTexts(texts);
            wheelView.setSectionColors(colors);
            wheelView.setNumberOfSections(texts.size());
            wheelView.invalidate(); // Force redraw
            
            // Update theme indicator
            updateThemeIndicator();
            
            // Update the settings UI to reflect changes
            if (container != null) {
                // removeAllViews also removes the add button, so it is added back first: the rows
                // below are inserted before it.
                container.removeAllViews();
                // The counter restarts so the rebuilt rows are numbered from 1.
                itemCount = 1;
                
                // Add the add button
                addAddButton();
                
                // Add input rows for each option
                for (int i = 0; i < texts.size(); i++) {
                    // Each row gets its slice's colour as #AARRGGBB, so the rows and the wheel
                    // agree.
                    addInputRows(texts.get(i), String.format("#%08X", colors.get(i)));
                }
            }
            
            // Force complete UI refresh
            refreshWheelDisplay();

            // With newWheelUnsaved cleared and unsavedChanges set, closing settings now saves the
            // AI wheel instead of leaving the screen.
            newWheelUnsaved = false;
            unsavedChanges = true;
            
            // Close dialog
            dialog.dismiss();
            
            Toast.makeText(mContext, mContext.getResources().getString(R.string.wheel_created_with_ai), Toast.LENGTH_SHORT).show();
            
        } catch (Exception e) {
            // Any failure while rebuilding shows an error toast, and the dialog is not dismissed.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up a theme's colour strings by array name; an unknown name gives the theme_10_bright
     * colours.
     */
    private String[] loadThemeColors(String theme) {
        Resources resources = getResources();
        int themeResId = resources.getIdentifier(theme, "array", mContext.getPackageName());
        if (themeResId != 0) {
            return resources.getStringArray(themeResId);
        } else {
            // Fallback to default theme
            return resources.getStringArray(R.array.theme_10_bright);
        }
    }

    /**
     * Picks a random theme name from theme_image.
     */
    private String getRandomTheme() {
        String[] themes = getResources().getStringArray(R.array.theme_image);
        return themes[(int) (Math.random() * themes.length)];
    }

    /**
     * Returns one of ten fixed colours at random.
     */
    private int getRandomWheelColor() {
        int[] colors = {Color.parseColor("#FF6B6B"), Color.parseColor("#4ECDC4"), Color.parseColor("#45B7D1"), Color.parseColor("#96CEB4"), Color.parseColor("#FECA57"), Color.parseColor("#FF9FF3"), Color.parseColor("#54A0FF"), Color.parseColor("#5F27CD"), Color.parseColor("#00D2D3"), Color.parseColor("#FF9F43")};
        return colors[(int) (Math.random() * colors.length)];
    }

    /**
     * Prompts used by the wand button.
     */
    private String[] getAutoPromptTexts() {
        return mContext.getResources().getStringArray(R.array.auto_prompt);
    }

    /**
     * Hides the AI section of settings when the panel exists.
     */
    private void hideAiCreationSection() {
        if (inflatedViewSettings != null) {
            LinearLayout aiSection = inflatedViewSettings.findViewById(R.id.createWithAiSection);
            if (aiSection != null) {
                aiSection.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Warns after unmuting when the music stream is silent or below 20 % of its maximum. At 2 of
     * 15 steps the level is 13.3 %, which gets the low-volume toast; at 0 the silent toast is
     * shown.
     */
    private void checkVolumeAndNotify() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volumePercentage = (float) currentVolume / maxVolume * 100;

        if (currentVolume == 0) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.volume_silent), Toast.LENGTH_LONG).show();
        } else if (volumePercentage < 20) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.volume_low), Toast.LENGTH_LONG).show();
        }
    }

    private void playButtonTapSound() {
        // The mute check reads the is_muted session value rather than isMuted; the volume icon
        // updates both together. The sound plays on both channels at full volume, with priority 0,
        // no loop and normal rate.
        if (soundPool != null && soundId != 0 && !getStringValueFromType(ConfigTags.SOURCE_TYPE.SESSION, "is_muted").equalsIgnoreCase("1")) {
            soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    /**
     * Pushes texts and colors into the wheel again and, when the settings title field is not
     * blank, takes the title from it, updating both the label and wheelTitle.
     */
    private void refreshWheelDisplay() {
        // Force complete refresh of the wheel display
        if (wheelView != null) {

            // Update wheel view
            wheelView.setSectionTexts(texts);
            wheelView.setSectionColors(colors);
            wheelView.setNumberOfSections(texts.size());
            
            // Force redraw
            wheelView.invalidate();

        }
        
        // Update the title display
        TextView titleView = mainView.findViewById(R.id.LABEL_Title);
        if (titleView != null && editTextTitle != null) {
            String newTitle = editTextTitle.getText().toString().trim();
            if (!newTitle.isEmpty()) {
                titleView.setText(newTitle);
                wheelTitle = newTitle;

            }
        }
    }

    /**
     * Stops and frees the spin and success players and clears their fields, so a later spin
     * creates a new spin player.
     */
    private void releaseSounds() {

        if (mpSpin != null) {

            if (mpSpin.isPlaying()) {
                mpSpin.stop();
            }

            mpSpin.release();
            mpSpin = null;

        }

        if (mpSuccess != null) {

            if (mpSuccess.isPlaying()) {
                mpSuccess.stop();
            }

            mpSuccess.release();
            mpSuccess = null;

        }
    }


}
