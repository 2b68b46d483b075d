/*
 * Audio player panel for the current tour location, playing through a MediaPlayer shared by
 * PinService. LocationSwitched events from the bus choose the audio URL. If audio is playing, it
 * fades out before the new source is reset and prepared in the background, and a token recorded
 * for autoplay lets onPrepared start it. Player callbacks trigger a status refresh that is
 * debounced on myHandler, and a 100 ms polling runnable moves the seek bar and the elapsed-time
 * text. PinService may arrive after the view exists, so an early event is kept and replayed by
 * setPinService; the views must exist before either runs.
 */
package com.valsanix.app.activity.tour.media;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valsanix.app.R;
import com.valsanix.app.activity.tour.TourActivity;
import com.valsanix.app.analytics.AnalyticsHelper;
import com.valsanix.app.analytics.ApplicationEvent;
import com.valsanix.app.dagger.fragment.InjectingFragment;
import com.valsanix.app.event.tour.location.LocationSwitched;
import com.valsanix.app.services.pins.PinService;
import com.valsanix.model.Location;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class MediaPlayerFragment extends InjectingFragment implements
        PinService.SharedMediaPlayerListener {
    /**
     * Decides the button image in switchButtonImage: PLAY shows the pause image, while PAUSE and
     * STOP show the play image.
     */
    private enum PLAY_STATE {
        PLAY, PAUSE, STOP
    }

    /**
     * Run after a fade ends. It is posted through myHandler 100 ms after the last volume step, not
     * called on the timer thread.
     */
    interface FadeCompleteListener {
        void complete();
    }

    private static MediaPlayerFragment instance;
    /**
     * Returns the same fragment on every call once one exists; synchronized so two first calls
     * cannot create two.
     */
    public static synchronized MediaPlayerFragment newInstance() {
        if (instance == null) {
            instance = new MediaPlayerFragment();
        }
        return instance;
    }

    private SeekBar seekbar;
    private ImageButton playButton;

    /**
     * Null until pinService is set, so the methods that touch it need setPinService to have run.
     */
    MediaPlayer mediaPlayer;
    /**
     * URL of the last source loaded; locationSwitched compares it with the new URL to decide
     * whether to reload.
     */
    private String audioUrl = null;
    private Handler myHandler = new Handler();
    private volatile int startTime = 0;
    /**
     * Position in ms chosen by the user on the seek bar. UpdateSongTime applies it and clears it,
     * but only while playing; null means no seek is pending.
     */
    private volatile Integer seekToTime = null;
    private int totalPlayTime;
    /**
     * False while the user drags the seek bar, so the polling updates don't move the thumb under
     * the finger.
     */
    private volatile boolean enableSeekBarMovement = true;
    private volatile PLAY_STATE currentPlayButtonState = PLAY_STATE.STOP;
    private TextView audioTitle;
    private TextView audioSubTitle;
    private TextView timePlayedText;
    private TextView totalPlayTimeText;
    /**
     * Subtitle saved while "Loading voice data ..." is shown; put back when the status becomes
     * PREPARED.
     */
    private String subTitle = "";
    /**
     * Token of the source that should start as soon as it is prepared; onPrepared clears it after
     * every prepare.
     */
    private String autoPlayToken = null;
    /**
     * Current fade level, 0 to 1, stepped by the fade timer thread.
     */
    private float fadeVolume = 0f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getInjectedView(inflater, container, R.layout.fragment_media_player);
        setUpAllSubViews(view);
        bus.register(this);
        // Controls stay disabled until a status update finds a known player status.
        enableUIControl(false);
        // Without pinService there is no player yet; setPinService wires it up later.
        if (pinService != null) {
            setUpMediaPlayerListeners();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (pinService != null) {
            pinService.releaseSharedMediaPlayer(this);
        }
        super.onDestroyView();
        bus.unregister(this);
    }

    @Inject
    Bus bus;

    PinService pinService;

    /**
     * Gets the shared player, then replays the location event held back while no service was set.
     * The view must already exist, because the replay and the status update both touch it.
     */
    public void setPinService(PinService pinService) {
        this.pinService = pinService;
        setUpMediaPlayerListeners();
        if (pendingEvent != null) {
            locationSwitched(pendingEvent);
            pendingEvent = null;
        }
    }

    /**
     * Only the latest early event is kept; a second one overwrites the first.
     */
    private LocationSwitched pendingEvent;

    @Subscribe
    public void locationSwitched(LocationSwitched event) {
        Log.d("AUTOPLAY", "media player location switched : " + event.isAutoPlayAudio());
        if (pinService == null) {
            enableUIControl(false);
            pendingEvent = event;
            return;
        }
        try {
            if (((TourActivity)getActivity()).isTourLocationLocked()) {
                Log.d("AUTOPLAY", "media player - location locked");
                getView().setVisibility(View.INVISIBLE);
            }else {
                getView().setVisibility(View.VISIBLE);
                String newAudioUrl = event.getAssetUrl() + "/" + event.getId() + "/" + ((TourActivity)getActivity()).getTourLocation().getAudioUrl();
                if(!newAudioUrl.equals(audioUrl)) {
                    changeToAudioUrl(newAudioUrl, event.isAutoPlayAudio());
                }else {
                    audioTitle.setText(((TourActivity)getActivity()).getTourLocation().getTitle());
                    audioSubTitle.setText(((TourActivity)getActivity()).getTourLocation().getSubtitle());

                    if (!mediaPlayer.isPlaying() && event.isAutoPlayAudio()) {
                        sendAutoplayAnalyticsEvent();
                        play(getView());
                    }
                }
            }
        } catch (IOException ex) {
            audioSubTitle.setText("Failed to load voice data");
        }
    }

    /**
     * While audio is playing, the change waits for the fade-out, and the IOException is caught
     * inside the listener, since it cannot reach the caller from there.
     */
    private void changeToAudioUrl(final String newAudioUrl, final boolean isAutoplay) throws IOException {
        if (mediaPlayer.isPlaying()) {
            startFade(true, new FadeCompleteListener() {
                @Override
                public void complete() {
                    try {
                        completeAudioChange(newAudioUrl, isAutoplay);
                    } catch (IOException ex) {
                        audioSubTitle.setText("Failed to load voice data");
                    }
                }
            });
        } else {
            completeAudioChange(newAudioUrl, isAutoplay);
        }
    }

    /**
     * A daemon Timer starts after 100 ms and then steps the volume by 0.1 every 100 ms, so a full
     * fade takes about a second. Completion is tested with exact equality, which works because
     * Math.max and Math.min clamp the last step to exactly 0 or 1.
     */
    private void startFade(final boolean fadeout, final FadeCompleteListener listener) {
        float fadeDeltaPercent = 0.1f;
        float deltaVolume = 1.0f * fadeDeltaPercent;
        fadeVolume = fadeout ? 1:0;
        final Timer timer = new Timer(true);
        TimerTask fadeoutTask = new TimerTask() {
            @Override
            public void run() {
                boolean complete = false;
                if (fadeout) {
                    fadeVolume = Math.max(0, fadeVolume - deltaVolume);
                    complete = fadeVolume == 0;
                } else {
                    fadeVolume = Math.min(1, fadeVolume + deltaVolume);
                    complete = fadeVolume == 1;
                }
                mediaPlayer.setVolume(fadeVolume, fadeVolume);
                if (complete) {
                    // Cancelling from inside the task stops further ticks, so the listener is
                    // posted only once.
                    timer.cancel();
                    timer.purge();
                    myHandler.postDelayed(new Runnable() {
                        public void run() {
                            listener.complete();
                        }
                    }, 100);
                }
            }
        };
        timer.schedule(fadeoutTask, 100, 100);
    }

    /**
     * Loads the new source. The URL is stored first so a repeated event is seen as the same URL,
     * the player is reset, and the UI shows zero length with disabled controls until the prepare
     * finishes.
     */
    private void completeAudioChange(String newAudioUrl, boolean isAutoplay) throws IOException {
        audioUrl = newAudioUrl;
        audioTitle.setText(((TourActivity)getActivity()).getTourLocation().getTitle());
        audioSubTitle.setText("Loading voice data ...");
        subTitle = ((TourActivity)getActivity()).getTourLocation().getSubtitle();
        mediaPlayer.reset();
        enableUIControl(false);
        setUIPlayTime(true);
        playButton.setImageResource(R.drawable.play_button);
        // A fade-out leaves the volume at 0, so full volume must be restored before the new audio
        // plays.
        mediaPlayer.setVolume(1, 1);
        Location tourLocation = ((TourActivity)getActivity()).getTourLocation();
        // The token joins the tour and location tokens, e.g. "T1" and "L5" give "T1L5". onPrepared
        // compares the token it receives with autoPlayToken.
        String locationToken = tourLocation.getTourToken() + tourLocation.getToken();
        if (isAutoplay)  {
            Log.d("AUTOPLAY", "set Autoplay: " + locationToken);
            autoPlayToken = locationToken;
        }
        pinService.setDataSource(audioUrl, locationToken);
        Log.d("AUTOPLAY", "prepare async: " + locationToken);
        mediaPlayer.prepareAsync();
    }

    private void setUpAllSubViews(View view) {
        playButton = (ImageButton) view.findViewById(R.id.tour_player_play_button);
        // Analytics is sent before play so currentPlayButtonState still holds the state before the
        // click, which picks PRESS_PAUSE or PRESS_PLAY.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    sendUserActionAnalyticsEvent();
                    play(v);
                } catch (IOException e) {
                    e.printStackTrace();
                    audioSubTitle.setText("Failed to load voice data");
                    enableUIControl(true);
                }
            }
        });
        seekbar = (SeekBar) view.findViewById(R.id.audio_seekbar);
        seekbar.setClickable(false);
        seekbar.setOnSeekBarChangeListener(new SeekBarChangeListener());

        audioTitle = (TextView)view.findViewById(R.id.audio_title);
        audioSubTitle = (TextView)view.findViewById(R.id.audio_subtitle);
        timePlayedText = (TextView)view.findViewById(R.id.audio_time_elapsed);
        totalPlayTimeText = (TextView)view.findViewById(R.id.audio_time_total);

    }

    /**
     * Label format is "tourToken:locationTitle", e.g. "T1:Harbour". Nothing is sent once the
     * fragment is detached.
     */
    private void sendUserActionAnalyticsEvent() {
        TourActivity tourActivity = (TourActivity)getActivity();
        if (tourActivity != null) {
            String tourToken = tourActivity.getTour().getToken();
            String locationTitle = tourActivity.getTourLocation().getTitle();
            if (currentPlayButtonState == PLAY_STATE.PLAY) {
                AnalyticsHelper.sendEvent(tourActivity.getApplication(),
                        ApplicationEvent.PRESS_PAUSE,  String.format("%s:%s", tourToken, locationTitle));

            } else {
                AnalyticsHelper.sendEvent(tourActivity.getApplication(),
                        ApplicationEvent.PRESS_PLAY,  String.format("%s:%s", tourToken, locationTitle));
            }
        }
    }

    private void sendAutoplayAnalyticsEvent() {
        TourActivity tourActivity = (TourActivity)getActivity();
        if (tourActivity != null) {
            String tourToken = tourActivity.getTour().getToken();
            String locationTitle = tourActivity.getTourLocation().getTitle();
            AnalyticsHelper.sendEvent(tourActivity.getApplication(),
                    ApplicationEvent.AUTOPLAY_START,  String.format("%s:%s", tourToken, locationTitle));
        }
    }


    private void setUpMediaPlayerListeners() {
        mediaPlayer = pinService.getSharedMediaPlayer(this);
        updateUIForStatus();
    }

    /**
     * Removes everything pending on myHandler, including a queued UpdateSongTime tick. Several
     * callbacks within 300 ms therefore collapse into one update, which posts the tick again.
     */
    private void updateUIForStatus() {
        myHandler.removeCallbacksAndMessages(null);
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() { upateUIForStatusDebounced(); }
        }, 300);
    }

    private PinService.MediaPlayerStatus status;

    /**
     * Maps the service status onto the controls and the button state. A null pinService counts as
     * NOSTATUS, which disables the controls.
     */
    private void upateUIForStatusDebounced() {
        if (pinService != null) {
            status = pinService.getSharedMediaPlayerStatus();
        }else {
            status = PinService.MediaPlayerStatus.NOSTATUS;
        }
        enableUIControl(status != PinService.MediaPlayerStatus.NOSTATUS);
        switch (status) {
            case ERROR:
                currentPlayButtonState = PLAY_STATE.STOP;
                audioSubTitle.setText("Failed to load voice data");
                break;
            case PREPARED:
                setUIPlayTime(false);
                enableUIControl(true);
                audioSubTitle.setText(subTitle);
                currentPlayButtonState = PLAY_STATE.STOP;
                break;
            case COMPLETED:
            case NOSTATUS:
                currentPlayButtonState = PLAY_STATE.STOP;
                break;
            default:
                break;
        }

        // A player that is actually playing overrides the state chosen from the status.
        if(mediaPlayer.isPlaying()) {
            currentPlayButtonState = PLAY_STATE.PLAY;
        }
        switchButtonImage();
        myHandler.postDelayed(UpdateSongTime, 100);
    }

    /**
     * While playing, it re-posts itself every 100 ms. When not playing, it does one last update
     * and stops. A pending seek at or past the end is pulled back 150 ms, e.g. a total of 60000
     * and a target of 60000 seek to 59850.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            if(mediaPlayer.isPlaying()) {
                if (seekToTime == null) {
                    startTime = mediaPlayer.getCurrentPosition();
                }else {
                    if (seekToTime < totalPlayTime) {
                        mediaPlayer.seekTo(seekToTime);
                        startTime = seekToTime;
                    }else {
                        mediaPlayer.seekTo(seekToTime - 150);
                        startTime = seekToTime - 150;
                    }
                    seekToTime = null;
                }
                moveSeekBar(startTime);
                timePlayedText.setText(getDisplayTime(startTime));
                myHandler.postDelayed(this, 100);
            } else {
                int currentTime = mediaPlayer.getCurrentPosition();
                moveSeekBar(currentTime);
                timePlayedText.setText(getDisplayTime(currentTime));
            }
        }
    };

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer, String locationToken) {
        updateUIForStatus();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returns true after scheduling the refresh that shows the failure text.
        updateUIForStatus();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer, String token) {
        Log.d("AUTOPLAY", "onPrepared tag:" + token + " " + autoPlayToken);
        updateUIForStatus();
        // Autoplay only starts for the source it was set for, compared ignoring case. The token is
        // cleared on every prepare so an old request can't start a later source.
        if (token != null && token.equalsIgnoreCase(autoPlayToken)) {
            sendAutoplayAnalyticsEvent();
            pinService.mediaStart();
        }
        autoPlayToken = null;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        updateUIForStatus();
    }

    /**
     * Toggles playback. Resuming checks the status from the last debounced update: COMPLETED
     * restarts through pinService. The button shows pause at once, even while an errored source is
     * still being prepared.
     */
    public void play(View view)throws IOException {
        TourActivity tourActivity = (TourActivity)getActivity();
        String tourToken = tourActivity.getTour().getToken();
        String locationToken = tourActivity.getTourLocation().getToken();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentPlayButtonState = PLAY_STATE.PAUSE;
        }else {
            // The status is the value read by the last debounced update. After an error the source
            // is reset and prepared in the background; onPrepared starts it, as for autoplay.
            if (status == PinService.MediaPlayerStatus.COMPLETED ||
                    status == PinService.MediaPlayerStatus.ERROR) {
                if (status == PinService.MediaPlayerStatus.ERROR) {
                    mediaPlayer.reset();
                    enableUIControl(false);
                    if (audioUrl != null) {
                        pinService.setDataSource(audioUrl, tourToken + locationToken);
                    }
                    autoPlayToken = tourToken + locationToken;
                    mediaPlayer.prepareAsync();
                } else {
                    pinService.mediaStart();
                    enableUIControl(true);
                }
            }else {
                pinService.mediaStart();
            }
            currentPlayButtonState = PLAY_STATE.PLAY;
        }
        switchButtonImage();
        myHandler.postDelayed(UpdateSongTime, 100);
    }

    /**
     * With reset the length is 0; otherwise it is the player's duration in ms. The seek bar max
     * uses the same unit, so its progress values are playback positions in ms.
     */
    private void setUIPlayTime(boolean reset) {
        if (reset) {
            totalPlayTime = 0;
            totalPlayTimeText.setText(getDisplayTime(0));
            seekbar.setMax(totalPlayTime);
        } else {
            totalPlayTime = mediaPlayer.getDuration();
            totalPlayTimeText.setText(getDisplayTime(totalPlayTime));
            seekbar.setMax(totalPlayTime);
        }
        startTime = 0;
        seekbar.setProgress(startTime);

    }

    private void enableUIControl(boolean enable) {
        playButton.setEnabled(enable);
        seekbar.setEnabled(enable);
    }

    private void switchButtonImage() {
        switch (currentPlayButtonState) {
            case PAUSE:
                playButton.setImageResource(R.drawable.play_button);
                break;
            case STOP:
                playButton.setImageResource(R.drawable.play_button);
                break;
            case PLAY:
                playButton.setImageResource(R.drawable.pause_button);
                break;
            default:
                break;
        }
    }

    /**
     * While not playing, a drag shows the chosen time at once; while playing, UpdateSongTime
     * writes the text. Releasing the thumb stores the target for the next tick while playing.
     */
    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(currentPlayButtonState != PLAY_STATE.PLAY) {
                if(fromUser) {
                    timePlayedText.setText(getDisplayTime(progress));
                }
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            enableSeekBarMovement = false;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekToTime = seekBar.getProgress();
            enableSeekBarMovement = true;
        }
    }

    /**
     * Formats ms as minutes and seconds, e.g. 125000 gives 2 minutes and 125 - 120 = 5 seconds,
     * "02:05". Minutes are not capped at 59, so 3725000 gives "62:05".
     */
    private String getDisplayTime(long timeMillis) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(timeMillis),
                TimeUnit.MILLISECONDS.toSeconds(timeMillis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeMillis)));
    }

    /**
     * Skipped while the user drags, so the thumb stays where the finger holds it.
     */
    private void moveSeekBar(int currentTime) {
        if (enableSeekBarMovement) {
            seekbar.setProgress(currentTime);
        }
    }

}
