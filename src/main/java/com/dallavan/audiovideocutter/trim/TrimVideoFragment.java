/*
 * Shows a video with a play button that fades out, lets the user pick a start and end time on a
 * range bar and step buttons, and cuts that span into a new file by passing ffmpeg-style arguments
 * to commandRunner. The range bar's two selected values are the shared state: playback loops back
 * to the start at the selected end, the cut is checked and built from them, and the progress
 * percentage is measured against their span. initialize must bind the views before filling them
 * from the arguments and before wiring the player, whose source comes from the loaded video. When
 * the command ends with no error or failure text, the file is scanned, stored in the database and
 * the output list fragment replaces this one.
 */
package com.dallavan.audiovideocutter.trim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.audiovideocutter.activity.MainActivity;
import com.dallavan.audiovideocutter.custom.RangeSeekBar;
import com.dallavan.audiovideocutter.database.DatabaseHelper;
import com.dallavan.audiovideocutter.listener.VideoTrimListener;
import com.dallavan.audiovideocutter.model.VideoModel;
import com.dallavan.audiovideocutter.utils.LogUtils;
import com.dallavan.audiovideocutter.utils.MediaUtils;
import com.dallavan.audiovideocutter.utils.Utils;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import io.dcloud.H5B8E4E6A.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Handles its own clicks, long clicks and seek bar events, and is the VideoTrimListener for name
 * checks.
 */
public class TrimVideoFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener, SeekBar.OnSeekBarChangeListener, VideoTrimListener {

  private static final String DEFAULT_TIME = "00:00.0";
  private static final String FILE_PREFIX = "VC_";
  private RangeSeekBar rangeSeekBar;
  private TextView startTimeView, extensionView;
  private TextView endTimeView;
  private TextView startRangeView;
  private TextView endRangeView;
  private TextView stepTimeView;
  private TextView audioNameView;
  private TextView artistView;
  private SeekBar progressSeekBar;
  private ImageView playButton, thumbnailView;

  private ImageView folderButton, placeholderImage;
  private TextView exportPathView;
  private View controlView;
  private BetterVideoPlayer videoPlayer;
  private EditText fileNameInput;
  /**
   * Empty means the default folder is used; it is set only by folderChooserReceiver.
   */
  private String exportFolder = "";

  /**
   * Created in bindVideoData; runFfmpeg and cancelSave both use this one instance.
   */
  private com.github.a.a.g commandRunner;

  private VideoModel video;
  private String extension;
  private ProgressDialog progressDialog;
  private SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
  /**
   * True while the play button is shown or fading in; the tap handler reads it to decide whether
   * to show or just re-arm the hide timer.
   */
  private boolean controlsVisible = true;
  /**
   * Set by the player's f() callback and cleared by b(), so a tap after playback ends shows the
   * controls again even though controlsVisible is already true.
   */
  private boolean videoCompleted = false;

  private AlertDialog.Builder precisionDialogBuilder;
  private AlertDialog precisionDialog;
  private Handler hideHandler, uiHandler;

  /**
   * Stores the folder path from the broadcast both in exportFolder and in the on-screen label;
   * registered in initialize and unregistered in onDestroy.
   */
  private BroadcastReceiver folderChooserReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      switch (action) {
        case "action_choose_folder":
          exportFolder = intent.getStringExtra("path_save_file");
          exportPathView.setText(intent.getStringExtra("path_save_file"));
          break;
        default:
          break;
      }
    }
  };

  private float[] speedSteps = {0.1f, 1f, 5f, 10f, 20f, 30f, 60f};
  /**
   * Parallel to precisionValues: index i pairs a label with its step in milliseconds, so both
   * arrays must keep the same length and order.
   */
  private String[] precisionLabels = {"0.1s", "1s", "5s", "10s", "20s", "30s", "60s"};
  private long[] precisionValues = {100, 1000, 5000, 10000, 20000, 30000, 60000};
  /**
   * Starts at 0, matching the initial stepMillis of 100 ms; cycleStep and the precision dialog
   * keep index and step in step.
   */
  private int precisionIndex = 0;
  /**
   * The amount each plus or minus button moves a range thumb, in the same millisecond units as the
   * range bar.
   */
  private long stepMillis = 100;


  public static TrimVideoFragment newInstance(Bundle data) {
    TrimVideoFragment fragment = new TrimVideoFragment();
    fragment.setArguments(data);
    return fragment;
  }

  private boolean isControlsVisible() {
    return controlsVisible;
  }

  /**
   * Controls hide/show logic:
   * - Initially shown (controlsVisible=true).
   * - When video starts playing, we start a 2s auto-hide timer.
   * - Tapping the video when controls are visible and playing reschedules the hide timer
   * (resets to another full 2s) instead of toggling the controls off.
   * - Tapping while playing with the controls hidden (or after completion) shows them and starts the 2s hide timer.
   * - Tapping while not playing shows hidden controls without a timer.
   * - When the video pauses, we cancel the hide timer and show controls.
   */
  private void showControls() {
    // Drops any pending hide so a timer set earlier cannot hide the button right after it was
    // shown.
    if (hideHandler != null) {
      hideHandler.removeCallbacksAndMessages(null);
    }
    controlsVisible = true;
    playButton.animate().cancel();
    playButton.setAlpha(0f);
    playButton.setVisibility(View.VISIBLE);
    // setListener(null) is needed because the animator keeps its last listener; without it the
    // listener set in hideControls would run at the end of this fade-in and set the button to
    // GONE.
    playButton.animate()
        .alpha(1f)
        .setListener(null)
        .setInterpolator(new DecelerateInterpolator())
        .start();
  }

  private void scheduleHideControls() {
    // The Handler is created on first use on the calling thread, and later calls clear earlier
    // posts so only one hide is pending; the hide runs 2000 ms after the last call.
    if (hideHandler == null) {
      hideHandler = new Handler();
    } else {
      hideHandler.removeCallbacksAndMessages(null);
    }
    hideHandler.postDelayed(() -> hideControls(), 2000);
  }

  private void hideControls() {
    controlsVisible = false;
    playButton.animate().cancel();
    playButton.setAlpha(1f);
    playButton.setVisibility(View.VISIBLE);
    // Fades from full alpha to zero and only then sets GONE, so the button stays visible during
    // the fade.
    playButton.animate()
        .alpha(0f)
        .setInterpolator(new DecelerateInterpolator())
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            if (TrimVideoFragment.this.playButton != null) {
              TrimVideoFragment.this.playButton.setVisibility(View.GONE);
            }
          }
        })
        .start();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_trim_video;
  }

  @Override
  public void initialize() {
    // Order matters: bindVideoData writes into the views found by bindViews, and setupVideoPlayer
    // reads the video that bindVideoData loads.
    bindViews();
    bindVideoData();
    setupVideoPlayer();
    registerFolderReceiver();
  }

  @Override
  public void onPlayerReset() {

  }

  private void setupVideoPlayer() {
    LogUtils.log("xxx 1133333333333");
    // The player's source is a file Uri built from the path stored in the VideoModel argument.
    Uri selectedVideoUri = Uri.fromFile(new File(video.getPath()));
    videoPlayer = (BetterVideoPlayer) findView(R.id.bvp);
    videoPlayer.setHideControlPlay(true);
    videoPlayer.u();
    videoPlayer.setAutoPlay(false);
    videoPlayer.setSource(selectedVideoUri);
    videoPlayer.setHideControlsOnPlay(true);
    videoPlayer.a(getActivity().getWindow());
    // The callback drives the play button icon, the controls timer, the position labels and
    // looping within the selected range.
    videoPlayer.setCallback(new com.halilibo.bettervideoplayer.a_2() {
      @Override
      public void a(boolean isPlaying) {
        // When the flag is true the icon switches to pause and the hide timer starts; when false
        // the controls come back with no timer.
        playButton.setImageResource(isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
        if (isPlaying) {
          LogUtils.log("xxx updaeeeeee");
          scheduleHideControls();
        } else {
          showControls();
        }
      }

      @Override
      public void a(BetterVideoPlayer videoPlayer) {

      }

      @Override
      public void a(BetterVideoPlayer videoPlayer, boolean isPlaying) {

      }

      @Override
      public void b(BetterVideoPlayer betterVideoPlayer) {
        videoCompleted = false;
      }

      @Override
      public void c(BetterVideoPlayer betterVideoPlayer) {

      }

      @Override
      public void a(BetterVideoPlayer betterVideoPlayer, Exception e) {
        // Any player error leaves this screen and tells the user the file cannot be cut.
        goBack();
        Toast.makeText(getContext(), getString(R.string.can_not_cut_this_file), Toast.LENGTH_SHORT).show();
      }

      @Override
      public void f(BetterVideoPlayer betterVideoPlayer) {
        // Marks completion so the next tap on the video shows the controls again.
        videoCompleted = true;
        playButton.setImageResource(R.drawable.ic_play);
        showControls();
      }

      @Override
      public void a(int curMsec, BetterVideoPlayer betterVideoPlayer) {
        LogUtils.log("xxxx    pooooooo     " + curMsec);
        // The position is copied to the time label and progressSeekBar, which share the
        // millisecond range set in bindVideoData.
        startTimeView.setText(Utils.formatTime(curMsec));
        progressSeekBar.setProgress(curMsec);
        // Once the position reaches the selected end, it calls o() and passes the selected start
        // to b(), as seekVideo does, and resets both displays to that start; for a range of 2000
        // to 14750 ms, a position of 14750 puts both back at 2000.
        if (curMsec >= rangeSeekBar.getSelectedMaxValue().longValue()) {
          int startValue = rangeSeekBar.getSelectedMinValue().intValue();
          videoPlayer.o();
          videoPlayer.b(startValue);
          startTimeView.setText(Utils.formatTime(startValue));
          progressSeekBar.setProgress(startValue);
        }
      }

      @Override
      public void a(int totalMsec) {

      }

      @Override
      public void d(BetterVideoPlayer betterVideoPlayer) {

      }

      @Override
      public void e(BetterVideoPlayer betterVideoPlayer) {

      }
    });
  }

  private void registerFolderReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("action_choose_folder");
    // Registered on the context, so it must be unregistered in onDestroy.
    getContext().registerReceiver(folderChooserReceiver, intentFilter);
  }

  private void bindVideoData() {
    // Without arguments nothing is loaded and the views keep their layout values.
    if (getArguments() == null) {
      return;
    }

    commandRunner = com.github.a.a.g.a(getContext());

    video = getArguments().getParcelable("update_choose_video");
    extension = Utils.getExtension(video.getPath());

    // The progress bar maximum is the duration cast to int, so positions and the duration share
    // one unit.
    progressSeekBar.setMax((int) video.getDuration());

    // The range bar starts covering the whole video, from 0 to the full duration.
    rangeSeekBar.setRangeValues(0, video.getDuration());
    rangeSeekBar.setSelectedMinValue(0);
    rangeSeekBar.setSelectedMaxValue(video.getDuration());
    // Either thumb moving goes through onRangeChanged.
    rangeSeekBar.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> onRangeChanged(bar, minValue, maxValue));

    // The default name is the prefix followed by the current time in the yyyyMMdd_HHmmss pattern.
    String defaultFileName = FILE_PREFIX + fileNameFormat.format(System.currentTimeMillis());
    fileNameInput.setText(defaultFileName);
    fileNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
    fileNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both the Enter key and the Done action hide the keyboard and consume the event; other
        // actions fall through.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
          Utils.hideKeyboard(getActivity());
          return true;
        }
        return false;
      }
    });
    audioNameView.setText(video.getName());
    artistView.setText(video.getName());
    startTimeView.setText(DEFAULT_TIME);
    startRangeView.setText(DEFAULT_TIME);
    extensionView.setText(extension);
    endTimeView.setText(Utils.formatTime(video.getDuration()));
    endRangeView.setText(Utils.formatTime(video.getDuration()));
  }

  /**
   * Moving either thumb updates both range labels and seeks the video to the selected start, not
   * to the thumb that moved.
   */
  private void onRangeChanged(RangeSeekBar rangeSeekBar, Number minValue, Number maxValue) {
    startRangeView.setText(Utils.formatTime(minValue.longValue()));
    endRangeView.setText(Utils.formatTime(maxValue.longValue()));
    startTimeView.setText(Utils.formatTime(minValue.longValue()));
    seekVideo((int) minValue.longValue());
  }


  private void bindViews() {
    // ADJUST_PAN keeps the layout size fixed while the keyboard is open; onDestroy and a
    // successful save set ADJUST_RESIZE back.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    controlView = findView(R.id.view_control);
    controlView.setOnClickListener(this);

    fileNameInput = (EditText) findView(R.id.edt_input_name);
    thumbnailView = (ImageView) findView(R.id.iv_thumb);
    playButton = (ImageView) findView(R.id.iv_play);
    playButton.setOnClickListener(this);
    folderButton = (ImageView) findView(R.id.iv_folder_export);
    folderButton.setOnClickListener(this);
    startTimeView = (TextView) findView(R.id.tv_start);
    endTimeView = (TextView) findView(R.id.tv_end);
    startRangeView = (TextView) findView(R.id.tv_start_range);
    endRangeView = (TextView) findView(R.id.tv_end_range);
    audioNameView = (TextView) findView(R.id.tv_audio);
    artistView = (TextView) findView(R.id.tv_artist);
    extensionView = (TextView) findView(R.id.tv_extension);
    exportPathView = (TextView) findView(R.id.tv_show_export_path);

    // A tap steps through the precision values and a long tap opens the precision dialog.
    stepTimeView = (TextView) findView(R.id.edt_input_time);
    stepTimeView.setOnClickListener(this);
    stepTimeView.setOnLongClickListener(this);
    rangeSeekBar = (RangeSeekBar) findView(R.id.range_seekbar);
    progressSeekBar = (SeekBar) findView(R.id.seekbar);
    progressSeekBar.setOnSeekBarChangeListener(this);
    findView(R.id.iv_cut).setOnClickListener(this);
    findView(R.id.iv_add_start_time).setOnClickListener(this);
    findView(R.id.iv_add_end_time).setOnClickListener(this);
    findView(R.id.iv_minus_end_time).setOnClickListener(this);
    findView(R.id.iv_minus_start_time).setOnClickListener(this);
    findView(R.id.view_seekbar).setOnClickListener(this);
  }

  @Override
  public void onFileSaved(String path, String name) {

  }

  /**
   * A fresh dialog is built for each save; setCancelable(false) leaves the Cancel button, which
   * leads to cancelSave, as the only way to close it early.
   */
  private void showProgressDialog() {
    progressDialog = new ProgressDialog(getContext());
    progressDialog.setCancelable(false);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setTitle(getString(R.string.progress_dialog_saving));
    progressDialog.setProgress(0);
    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (dialog, which) -> onProgressCancel(dialog, which));
    progressDialog.show();
  }

  private void onProgressCancel(DialogInterface dialog, int which) {
    cancelSave();
  }

  private boolean cancelled = false;

  /**
   * Setting cancelled first makes the b(String) result handler return without saving or showing a
   * message.
   */
  private void cancelSave() {
    cancelled = true;

    // d() is called only when c() reports true.
    if (commandRunner.c()) {
      commandRunner.d();
    }
    // outputPath holds the full target path set by prepareOutputPath, so any partial file is
    // removed.
    if (outputPath != null) {
      new File(outputPath).delete();
    }
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  /**
   * The command runs through commandRunner with a callback; exceptions of type a_2 from a() are
   * printed and not shown to the user.
   */
  private void runFfmpeg(String[] command, final String outputFile, final String nameFile) {
    try {
      commandRunner.a(command, new com.github.a.a.f() {
        @Override
        public void a_() {
        }

        @Override
        public void b() {
        }

        @Override
        public void a(String message) {
          LogUtils.log("Successs     " + message);
          try {
            // This branch removes any output file, closes the dialog and reports that the file
            // could not be created.
            if (new File(outputFile).exists()) {
              new File(outputFile).delete();
            }
            progressDialog.dismiss();
          } catch (Exception e) {
            e.printStackTrace();
          }
          Toast.makeText(getContext(), getString(R.string.can_not_create_file), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void b(String message) {
          LogUtils.log("xxx Successs     " + message);
          // Returns early after a cancel so the partial file already deleted in cancelSave is not
          // scanned or stored.
          if (cancelled) {
            return;
          }
          // The output counts as good only when the message yields neither error text nor failure
          // text.
          String error = Utils.extractError(message);
          String failure = Utils.extractFailure(message);
          if (TextUtils.isEmpty(error) && TextUtils.isEmpty(failure)) {
            MediaUtils.scanFile(getContext(), outputFile, nameFile);
            // The stored row holds the name, path, duration read from the new file and its size in
            // bytes as a string.
            DatabaseHelper.getInstance(getContext())
                .insertFile(nameFile, outputFile, Utils.getDuration(outputFile), String.valueOf(new File(outputFile).length()), 0, "", "", 1);
            Toast.makeText(getContext(), getString(R.string.create_file) + outputFile, Toast.LENGTH_SHORT).show();
            try {
              progressDialog.setProgress(100);
              progressDialog.dismiss();
            } catch (Exception e) {
              e.printStackTrace();
            }
            // Restores the soft input mode that bindViews changed, before leaving for the output
            // list.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            Bundle bundle = new Bundle();
            bundle.putInt("open_fragment", 0);
            // OutputListFragment is opened with 0 under "open_fragment", and MainActivity is told
            // to refresh.
            replaceFragment(OutputListFragment.newInstance(bundle));
            ((MainActivity) requireActivity()).setNeedRefresh(true);
          } else {
            // On error text the half-written file is deleted so the name can be used again.
            if (new File(outputFile).exists()) {
              new File(outputFile).delete();
            }
            try {
              progressDialog.dismiss();
            } catch (Exception e) {
              e.printStackTrace();
            }
            Toast.makeText(getContext(), getString(R.string.can_not_create_file), Toast.LENGTH_SHORT).show();
          }

        }

        @Override
        public void c(String message) {
          Log.e("xxx", "11111111111");
          LogUtils.log(message);
          try {
            // The span comes from the current range bar selection, the same values the command was
            // built from.
            long endMs = rangeSeekBar.getSelectedMaxValue().longValue();
            long startMs = rangeSeekBar.getSelectedMinValue().longValue();
            long totalMs = endMs - startMs;
            float fullTime = totalMs / 1000.0f;
            // For a range of 2000 to 14750 ms, totalMs is 12750, fullTime is 12.75 and the limit
            // passed in is 12 whole seconds.
            int seconds = (int) Utils.getProgressTime(message, totalMs / 1000);
            // If 6 seconds come back, percent is 6 / 12.75, about 0.47, and the dialog shows 47.
            float percent = (seconds / fullTime);
            if (progressDialog != null) {
              progressDialog.setProgress((int) (percent * 100));
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    } catch (com.github.a.a.a.a_2 e) {
      // The dialog shown by cutMedia stays open in this case.
      e.printStackTrace();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Playback stops whenever the fragment leaves the foreground, including when the folder
    // chooser is added on top.
    pauseVideo();
  }

  private void pauseVideo() {
    if (videoPlayer != null && videoPlayer.m()) {
      videoPlayer.o();
    }
  }

  @Override
  public void onStop() {
    LogUtils.log("xxx  stopppppppp");
    // Clears the no-limits layout flag on API 19 and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    super.onStop();
  }

  @Override
  public void onDestroy() {
    // The try block catches the IllegalArgumentException unregisterReceiver throws when the
    // receiver is not registered.
    try {
      getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      requireContext().unregisterReceiver(folderChooserReceiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  @Override
  public void onClick(View view) {
    // Views are told apart by their resource id; each id is registered in bindViews.
    switch (view.getId()) {
      case R.id.iv_minus_start_time:
        minusStartTime();
        break;
      case R.id.iv_add_start_time:
        addStartTime();
        break;
      case R.id.iv_add_end_time:
        addEndTime();
        break;
      case R.id.iv_minus_end_time:
        minusEndTime();
        break;
      case R.id.iv_play:
        togglePlay();
        break;
      case R.id.iv_folder_export:
        Utils.hideKeyboard(getActivity());
        pauseVideo();
        // Pauses first so the video is not playing under the chooser; the path it sends back
        // arrives via folderChooserReceiver.
        addFragment(ChooseFolderFragment.newInstance());
        break;
      // A tap moves to the next step size; a long tap opens the full list in onLongClick.
      case R.id.edt_input_time:
        cycleStep();
        break;
      case R.id.iv_cut:
        Utils.hideKeyboard(getActivity());
        pauseVideo();
        validateAndCut();
        break;
      case R.id.view_control:
        if (isVideoPlaying()) {
          // Video is playing.
          if (isControlsVisible() && !videoCompleted) {
            // Controls are visible and playback has not completed — restart the hide timer.
            LogUtils.log("xxx 11111");
            scheduleHideControls();
          } else {
            // Controls hidden (or video ended) — show the controls and schedule hiding them.
            LogUtils.log("xxx 22222");
            showControls();
            scheduleHideControls();
          }
        } else {
          // Video is paused/not playing — just show the controls.
          LogUtils.log("xxx 33333");
          // When paused with the controls shown, a tap changes nothing and no hide timer is
          // started.
          if (isControlsVisible()) {
            // Already visible (paused state) — no-op.
            return;
          }
          showControls();
        }
        break;
      default:
        break;
    }
  }

  private boolean isVideoPlaying() {
    return videoPlayer != null && videoPlayer.m();
  }

  private void validateAndCut() {
    // Parsing the string form of each value needs it to print as a whole number, as Integer and
    // Long values do.
    int startRangeValue = Integer.parseInt("" + rangeSeekBar.getSelectedMinValue());
    int endRangeValue = Integer.parseInt("" + rangeSeekBar.getSelectedMaxValue());

    // The check works in whole seconds: for 1200 to 1900 ms it gives 1 - 1 = 0 and is rejected,
    // while 900 to 1100 ms gives 1 - 0 = 1 and passes.
    int start = startRangeValue / 1000;
    int durationSec = (endRangeValue / 1000) - start;

    if (durationSec <= 0) {
      Toast.makeText(getContext(), getString(R.string.file_is_too_small), Toast.LENGTH_SHORT).show();
      return;
    }

    // Spaces at both ends are trimmed before the empty and character checks, and the trimmed name
    // is used for the file.
    String fileName = fileNameInput.getText().toString().trim();
    if (fileName.isEmpty()) {
      Toast.makeText(getContext(), getString(R.string.name_file_can_not_empty), Toast.LENGTH_SHORT).show();
      return;
    }

    // The same messages are shown by onEmptyName and onInvalidName.
    if (Utils.containsInvalidChars(fileName)) {
      Toast.makeText(getContext(), getString(R.string.name_file_can_not_contain_character), Toast.LENGTH_SHORT).show();
      return;
    }

    // durationSec is only logged in cutMedia; the -t value is computed there from milliseconds.
    cutMedia(fileName, durationSec);
  }

  private void showPrecisionDialog() {
    precisionDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
    precisionDialogBuilder.setTitle(getString(R.string.precision));
    // The current precisionIndex is pre-checked, and choosing a row applies it at once.
    precisionDialogBuilder.setSingleChoiceItems(precisionLabels, precisionIndex, (dialog, which) -> onPrecisionSelected(dialog, which));
    // The positive button carries the cancel label and only closes the dialog, leaving the step
    // unchanged.
    precisionDialogBuilder.setPositiveButton(android.R.string.cancel, (dialog, which) -> onPrecisionCancelled(dialog, which));
    precisionDialog = precisionDialogBuilder.create();
    precisionDialog.show();
  }

  private void onPrecisionSelected(DialogInterface dialog, int which) {
    // The step, the index and the label are all updated from the same position so they stay
    // paired.
    stepMillis = precisionValues[which];
    precisionIndex = which;
    stepTimeView.setText(precisionLabels[which]);
    precisionDialog.dismiss();
  }

  private void onPrecisionCancelled(DialogInterface dialog, int which) {
    precisionDialog.dismiss();
  }


  private void cycleStep() {
    // Index 6 is the last of the seven entries, so 60s wraps back to 0.1s.
    if (precisionIndex == 6) {
      precisionIndex = 0;
    } else {
      precisionIndex += 1;
    }
    stepMillis = precisionValues[precisionIndex];
    stepTimeView.setText(precisionLabels[precisionIndex]);
  }

  private void minusEndTime() {
    // Nothing moves when both thumbs sit on the same value.
    if (rangeSeekBar.getSelectedMinValue().equals(rangeSeekBar.getSelectedMaxValue())) {
      return;
    }
    int newValue = 0;
    // The end cannot go below zero: with a 1000 ms step and an end at 600 ms, newValue stays 0.
    if (rangeSeekBar.getSelectedMaxValue().intValue() > stepMillis) {
      newValue = (int) (rangeSeekBar.getSelectedMaxValue().intValue() - stepMillis);
    }
    LogUtils.log("xxx end time range " + newValue);
    setEndTime(newValue);
  }


  private void addEndTime() {
    int newValue;
    // Near the end the value is clamped: with a maximum of 60000 ms, a 5000 ms step and an end at
    // 57000, 57000 > 55000 so the end becomes 60000.
    if (rangeSeekBar.getSelectedMaxValue().intValue() > (rangeSeekBar.getAbsoluteMaxValue().longValue() - stepMillis)) {
      newValue = rangeSeekBar.getAbsoluteMaxValue().intValue();
    } else {
      newValue = (int) (rangeSeekBar.getSelectedMaxValue().intValue() + stepMillis);
    }
    setEndTime(newValue);
  }


  private void minusStartTime() {
    int newValue = 0;
    // As with the end, the start is floored at zero when it is not larger than one step.
    if (rangeSeekBar.getSelectedMinValue().intValue() > stepMillis) {
      newValue = (int) (rangeSeekBar.getSelectedMinValue().intValue() - stepMillis);
    }
    setStartTime(newValue);
  }


  private void addStartTime() {
    // With equal thumbs the start is left where it is.
    if (rangeSeekBar.getSelectedMinValue().equals(rangeSeekBar.getSelectedMaxValue())) {
      return;
    }
    int t = rangeSeekBar.getSelectedMinValue().intValue();
    LogUtils.log("xxx 111 " + t);
    // Adds one step to the current start.
    int newValue = (int) (rangeSeekBar.getSelectedMinValue().intValue() + stepMillis);
    LogUtils.log("xxx 222 " + newValue);
    setStartTime(newValue);
  }


  private void setEndTime(int value) {
    // Only the end label and the range bar change; playback position is left alone.
    rangeSeekBar.setSelectedMaxValue(value);
    endRangeView.setText(Utils.formatTime(value));
  }

  private void setStartTime(int value) {
    startTimeView.setText(Utils.formatTime(value));
    startRangeView.setText(Utils.formatTime(value));
    rangeSeekBar.setSelectedMinValue(value);
    // The start label, range label, progress bar and player all move to the new start together.
    progressSeekBar.setProgress(value);
    seekVideo(value);
  }

  private void seekVideo(int value) {
    // Skips the call when the player is not yet set up, such as during bindVideoData before
    // setupVideoPlayer runs.
    if (videoPlayer != null) {
      videoPlayer.b(value);
    }
  }

  private void togglePlay() {
    if (videoPlayer != null) {
      // The play button only calls t(); the icon and controls change later through the player
      // callback.
      videoPlayer.t();
    }
  }


  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }


  /**
   * Left empty so dragging does not seek on every change; the seek happens once on release.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

  }


  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // Seeks to the position where the user let go of the bar.
    if (videoPlayer != null) {
      videoPlayer.b(seekBar.getProgress());
    }
  }

  @Override
  public boolean onLongClick(View view) {
    if (view.getId() == R.id.edt_input_time) {
      showPrecisionDialog();
    }
    // Returning true consumes the long click, so the tap handler does not also cycle the step.
    return true;
  }

  /**
   * First the folder, then the full target path; also read by cancelSave to delete a partial file.
   */
  private String outputPath = null;

  private void prepareOutputPath(String fileName) {
    cancelled = false;
    // Resets the cancel flag so a cancel from an earlier save does not stop the next one.
    if (exportFolder.equals("")) {
      this.outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "AudioVideoCutter" + "/";
    } else {
      this.outputPath = exportFolder;
    }
    File dir = new File(outputPath);
    if (!dir.exists()) {
      // Creates the folder and any missing parents before the command writes into it.
      dir.mkdirs();
    }
    // The file name is appended straight after the folder, which is why the default folder ends
    // with a slash; the suffix is taken from the source path.
    this.outputPath = outputPath + fileName + Utils.getFileSuffix(video.getPath());
  }

  private boolean checkFileExists() {
    // An existing file with the same name stops the cut with a message instead of being
    // overwritten.
    File outputFile = new File(outputPath);
    if (outputFile.exists()) {
      Toast.makeText(getContext(), getString(R.string.name_file_exist), Toast.LENGTH_SHORT).show();
      return true;
    }
    return false;
  }

  private void cutMedia(String fileName, int durationSeconds) {
    prepareOutputPath(fileName);

    // Returns before the progress dialog is shown, so nothing is left open.
    if (checkFileExists()) {
      return;
    }
    // The start is kept in milliseconds and formatted for the -ss argument.
    long startMs = rangeSeekBar.getSelectedMinValue().longValue();

    // The division is in double, so "-t" keeps the fractional seconds. For example, a range of
    // 2000 to 14750 ms gives 12750 / 1000.0 = 12.75.
    double rangeSeconds = (rangeSeekBar.getSelectedMaxValue().longValue() - startMs) / 1000.0;

    String start = Utils.formatFfmpegTime(startMs);

    LogUtils.log("xxx  sttttttttttt   " + startMs + "___" + durationSeconds + "___" + Utils.formatTime(startMs));
    // "-ss" before "-i" sets the start on the input, "-t" gives the length in seconds and "-c
    // copy" copies the streams without re-encoding into outputPath.
    String[] command = {"-ss", start, "-i", video.getPath(), "-t", "" + rangeSeconds, "-c", "copy", outputPath};
    // The dialog is shown before the command starts so the progress callbacks have a dialog to
    // update.
    showProgressDialog();
    LogUtils.log("xxxx 111111111");
    runFfmpeg(command, outputPath, fileName);
  }

  @Override
  public void onEmptyName() {
    Toast.makeText(getContext(), getString(R.string.name_file_can_not_empty), Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onInvalidName() {
    Toast.makeText(getContext(), getString(R.string.name_file_can_not_contain_character), Toast.LENGTH_SHORT).show();
  }
}
