/*
 * Plays a location's tour audio around a pin. Entering the radius starts a looping attract clip
 * and facing the pin plays a one-shot cue, each on a private player fed by a file downloaded in
 * the background. Each advanceAudioState call walks the main audio, an optional prompt and a
 * second audio on the player shared through PinService. Callbacks from that shared player are
 * acted on only when their source tag matches this pin, and the exit and suspend paths pause main
 * audio so it can resume from the saved state.
 */
package com.valsanix.app.services.pins;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valsanix.app.R;
import com.valsanix.app.analytics.AnalyticsHelper;
import com.valsanix.app.analytics.ApplicationEvent;
import com.valsanix.model.Location;
import com.valsanix.model.Tour;
import com.valsanix.services.http.ValsanixHttpClient;
import com.valsanix.services.io.ValsanixFiles;
import com.squareup.otto.Bus;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

public class AudioPin extends LocationPin implements PinService.SharedMediaPlayerListener {
    //the state machine for the media player
    enum AUDIOSTATE {none, audio, prompt, audio2, pause};

    private PinService pinService;
    private Application application;

    private String audioUrl;
    private String audio2Url;
    private PinAudioPlayer attractPlayer;
    private PinAudioPlayer attractFacingPlayer;
    /**
     * Read from the location; zero turns off pause-on-exit through promptOnExit.
     */
    private double leaveBuffer;
    private boolean promptOnExit = true;
    /**
     * True between suspendAudio and resumeAudio; while set, attract and facing clips don't start,
     * and attract loops neither count down nor replay.
     */
    private boolean audiosuspended = false;
    /**
     * Moves from none to audio to prompt to audio2 and back to none; pause holds a stopped point
     * whose state pausestate remembers.
     */
    private AUDIOSTATE audiostate = AUDIOSTATE.none;
    private AUDIOSTATE pausestate = AUDIOSTATE.none;

    /**
     * Shared through PinService, which is why completion and prepare callbacks are checked against
     * this pin's source tag.
     */
    private MediaPlayer mediaPlayer;

    private Location loc;

    /**
     * Tour token followed by location token, e.g. "T1" and "L4" give "T1L4"; it names the download
     * files and the "AUDIOPINT1L4" source tag.
     */
    private String token;
    private String tour_token;

    @Inject
    ValsanixHttpClient valsanixHttpClient;

    @Inject
    ValsanixFiles valsanixFiles;

    @Inject
    Bus bus;

    AudioPin(PinService pinService, Application application, String baseUrl, Tour tour, Location loc) {
        super(application, loc.getLatitude(), loc.getLongitude(), loc.getAttractRadius());

        this.application = application;
        this.pinService = pinService;
        this.loc = loc;
        token = tour.getToken() + this.loc.getToken();
        tour_token = tour.getToken();
        leaveBuffer = this.loc.getAttractRadiusLeaveBuffer();
        promptOnExit = leaveBuffer != 0;

        if (!TextUtils.isEmpty(this.loc.getAudioAttractUrl())) {
            // Paths resolve under the tour id, e.g. base "B", id 7 and "a.mp3" give "B/7/a.mp3".
            String url = baseUrl + "/" + tour.getId() + "/" + this.loc.getAudioAttractUrl();
            // The attract clip repeats up to 30 times and the facing cue plays once; each player
            // starts its download as soon as it is created.
            attractPlayer = new PinAudioPlayer(url, "attract", 30);
        }
        if (!TextUtils.isEmpty(this.loc.getAudioAttractFacingUrl())) {
            String url = baseUrl + "/" + tour.getId() + "/" + this.loc.getAudioAttractFacingUrl();
            attractFacingPlayer = new PinAudioPlayer(url, "facing", 1);
        }
        if (!TextUtils.isEmpty(this.loc.getAudioUrl())) {
            audioUrl =  baseUrl + "/" + tour.getId() + "/" + this.loc.getAudioUrl();
        }
        if (!TextUtils.isEmpty(this.loc.getAudio2Url())) {
            audio2Url = baseUrl + "/" + tour.getId() + "/" + this.loc.getAudio2Url();
        }

        mediaPlayer = pinService.getSharedMediaPlayer(this);
    }

    @Override
    public void setFacing(boolean facing) {
        // isFacing still holds the old value because super.setFacing runs last, so the cue plays
        // only on a change from not facing to facing.
        if (facing && !isFacing()) {
            playAttractFacingAudio();
            Log.d("AUDIOPIN","play facing " + token);
        }

        super.setFacing(facing);
    }

    @Override
    public void setEntered(boolean entered) {
        if(entered && !isEntered()) {
            playAttractAudio();
        }

        // On leaving, playing main audio is paused when exit prompts are on so it can be resumed;
        // otherwise it is stopped and the state returns to none.
        if (!entered && isEntered()) {
            stopAttractAudio();
            if (mediaPlayer.isPlaying() && promptOnExit) {
                pauseAudioAndPrompt();
            } else {
                setAudioStateNone();
            }
        }

        if (!entered) {
            // Clearing facing on exit lets the cue play again after re-entry.
            setFacing(false);
        }

        // Must come last, because the checks above compare the new value with isEntered's old one.
        super.setEntered(entered);
    }

    @Override
    public void actionRequested() {
        super.actionRequested();
    }

    public String getTourToken() {
        return this.tour_token;
    }

    /**
     * Playing audio is paused rather than reset so it can be continued later; the facing clip is
     * left running.
     */
    public void stopAllAudio() {
        if (mediaPlayer.isPlaying()) {
            pauseAudio();
        } else {
            setAudioStateNone();
        }

        stopAttractAudio();
    }

    /**
     * Returns true when it started, paused or resumed playback, and false when there was nothing
     * to play or the file couldn't be opened. E.g. none with a main URL moves to audio and starts
     * it asynchronously; audio with a second URL plays the prompt; prompt moves to audio2; audio2
     * stops and returns false.
     */
    public boolean advanceAudioState() {
        String mediaUrl = null;
        Integer promptResId = null;

        switch (audiostate) {
            case none:
                if (audioUrl != null) {
                    audiostate = AUDIOSTATE.audio;
                    sendAnalytics("play_main_audio");
                    mediaUrl = audioUrl;
                }
                break;
            case audio:
                if (audio2Url != null) {
                    promptResId = R.raw.hear_more_touchhold;
                    audiostate = AUDIOSTATE.prompt;
                    sendAnalytics("play_hear_more_prompt");
                } else {
                    // Without a second audio, input during main audio pauses it; if the audio has
                    // already ended, the state drops to none and the call returns false below.
                    if (mediaPlayer.isPlaying()) {
                        pauseAudio();
                        sendAnalytics("pause_audio");
                        return true;
                    }

                    setAudioStateNone();
                }
                break;
            case prompt:
                if (audio2Url != null) {
                    audiostate = AUDIOSTATE.audio2;
                    sendAnalytics("play_additional_audio");
                    mediaUrl = audio2Url;
                } else {
                    setAudioStateNone();
                }
                break;
            case audio2:
                setAudioStateNone();
                // Falls through to the else branch below, which returns false.
                sendAnalytics("stop_additional_audio");
                break;
            case pause:
                //resume audio playback
                audiostate = pausestate;
                pausestate = AUDIOSTATE.none;
                // Restarts the shared player where it stopped, without reloading anything.
                pinService.mediaStart();
                sendAnalytics("resume_audio");
                return true;
        }

        try {
            // Main or prompt playback first silences the attract clip so the two don't overlap.
            stopAttractAudio();

            if (mediaUrl != null) {
                mediaPlayer.reset();
                pinService.setDataSource(mediaUrl, "AUDIOPIN" + token);
                // Prepared asynchronously; onPrepared starts playback once the tagged source is
                // ready.
                mediaPlayer.prepareAsync();
            } else if (promptResId != null) {
                mediaPlayer.reset();
                pinService.setDataSource(application, promptResId, "AUDIOPIN" + token);
                // The prompt is a bundled resource, so it is prepared synchronously and started at
                // once.
                mediaPlayer.prepare();
                pinService.mediaStart();
            } else {
                setAudioStateNone();
                return false;
            }
        } catch (IOException e) {
            setAudioStateNone();
            return false;
        }

        return true;
    }

    private void sendAnalytics(String action) {
        // The label joins tour, location and action with colons, e.g. "T1:L4:pause_audio".
        AnalyticsHelper.sendEvent(application, ApplicationEvent.BOSE_INPUT, String.format("%s:%s:%s", tour_token, loc.getToken(), action));
    }

    public void setAudioStateNone() {
        audiostate = AUDIOSTATE.none;

        pinService.mediaStop();
    }

    public boolean willPromptOnExit() {
        return isEntered() && mediaPlayer.isPlaying() && promptOnExit;
    }

    public void suspendAudio() {
        // Set first so the attract loop and facing cue can't restart until resumeAudio.
        audiosuspended = true;

        pauseAudio();
        stopAttractAudio();
        stopAttractFacingAudio();
    }

    public void resumeAudio() {
        audiosuspended = false;

        // Only a pause with a saved state is resumed, through the pause branch of
        // advanceAudioState.
        if (audiostate == AUDIOSTATE.pause && pausestate != AUDIOSTATE.none) {
            advanceAudioState();
        }

        if (isEntered()) {
            playAttractAudio();
        }
    }

    private void pauseAudio() {
        // The guard keeps a second pause from overwriting pausestate with pause and leaves the
        // idle state alone.
        if (audiostate != AUDIOSTATE.none && audiostate != AUDIOSTATE.pause) {
            pausestate = audiostate;
            audiostate = AUDIOSTATE.pause;
            pinService.mediaPause(false);
        }
    }

    private void pauseAudioAndPrompt() {
        pauseAudio();
    }

    private void playAttractAudio() {
        if (!audiosuspended && attractPlayer != null) {
            attractPlayer.resetLoopCount();
            attractPlayer.play();
        }
    }

    private void stopAttractAudio() {
        if (attractPlayer != null) {
            attractPlayer.stop();
        }
    }

    private void stopAttractFacingAudio() {
        if (attractFacingPlayer != null) {
            attractFacingPlayer.stop();
        }
    }

    private void playAttractFacingAudio() {
        // The cue is skipped while the shared player is playing, so it doesn't talk over main
        // audio.
        if (!audiosuspended && attractFacingPlayer != null && !mediaPlayer.isPlaying()) {
            attractFacingPlayer.play();
        }
    }

    void pauseVRAudio(boolean pause) {
        if (attractPlayer != null) {
            attractPlayer.pause(pause);
        }
        if (attractFacingPlayer != null) {
            attractFacingPlayer.pause(pause);
        }
    }

    public double getLeaveBuffer() {
        return leaveBuffer;
    }

    @Override
    public void onCompletion(MediaPlayer mp, String source) {
        if (source != null && source.equalsIgnoreCase("AUDIOPIN" + token)) {
            // A finished prompt doesn't advance; the next advanceAudioState call moves on to the
            // second audio.
            if (audiostate != AUDIOSTATE.prompt) {
                //advance to the next state
                advanceAudioState();
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public void onPrepared(MediaPlayer mp, String source) {
        if (source != null && source.equalsIgnoreCase("AUDIOPIN" + token)) {
            pinService.mediaStart();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return true;
    }

    /**
     * Plays one downloaded clip on its own MediaPlayer and replays it from the completion callback
     * until loop_count runs out.
     */
    class PinAudioPlayer {
        private String fileName = null;
        private int loop;
        private int loop_count;
        private String tag;

        private Handler handler;
        private long duration;
        private final MediaPlayer player = new MediaPlayer();
        private boolean paused = false;

        PinAudioPlayer(String url, String tag, int loop_times) {
            this.tag = tag;
            this.loop = loop_times;
            this.loop_count = loop_times;

            this.handler = new Handler();
            player.setOnCompletionListener(mp -> loop());

            downloadAudio(url);
        }

        void play() {
            // Silent until the background download has set fileName; every play resets the player
            // and prepares the file again synchronously.
            if (!TextUtils.isEmpty(fileName)) {
                try {
                    resetAudio();
                    player.setDataSource(fileName);
                    player.prepare();
                    player.start();
                } catch (IOException e) {
                    Log.e("AUDIOPIN", "unable to play " + fileName, e);
                }
            }
        }

        void pause(boolean pause) {
            // pause(false) only restarts a player that pause(true) actually paused.
            if (pause && player.isPlaying()) {
                player.pause();
                paused = true;
            } else if (!pause && paused) {
                paused = false;
                player.start();
            }
        }

        void stop() {
            this.loop_count = 0;
            resetAudio();
        }

        void resetLoopCount() {
            this.loop_count = loop;
        }

        private void resetAudio() {
            if (!TextUtils.isEmpty(fileName)) {
                paused = false;
                player.reset();
            }
        }

        private void loop() {
            if (!audiosuspended) {
                // E.g. the facing cue starts at 1, so its one completion brings it to 0 and it
                // stays silent; the attract clip starts at 30 and plays 30 times in all.
                loop_count--;

                resetAudio();

                if (loop_count > 0) {
                    play();
                }
            }
        }

        private void downloadAudio(final String url) {
            // fileName is set only after downloadToFile reports success, so a false result leaves
            // the player silent and posts no event.
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                File root = application.getExternalFilesDir(null);
                                // This local name, e.g. "pin_attract_T1L4" in the app's external
                                // files directory, shadows the field, hence the qualified
                                // assignment below.
                                String fileName ="pin_" + tag + "_" + token;
                                File audioFile = new File(root, fileName);
                                if (valsanixHttpClient.downloadToFile(url, audioFile)) {
                                    PinAudioPlayer.this.fileName = audioFile.getAbsolutePath();
                                    Log.d("AUDIOPIN", "downloaded audio to " + audioFile.getAbsolutePath());
                                }
                            } catch (Exception ex) {
                                // The error event is posted from the main looper rather than from
                                // the download thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        bus.post(new AudioErrorEvent("Unable to download AR audio", ex));
                                        ex.printStackTrace();
                                    }
                                });
                            }
                        }
                    }).start();
        }
    }
}
