/*
 * Wires the views of the local video playback screen into fields of PlayLocalVideoActivity and
 * sends clicks on the play area, capture, pause, sound and video-sign views to the activity's
 * single onViewClicked method. The constructor lets the superclass bind the title bar first, then
 * looks up each view by id in the given source view and assigns it to the activity. The five
 * clickable views are also kept in this object so that unbind can detach their listeners. unbind
 * nulls the activity fields, drops those listeners and then clears the superclass bindings, and it
 * may run only once per binding.
 */
package com.taltalia.eye.file.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ikam.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class PlayLocalVideoActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {

    /**
     * Held until unbind, where it is set to null; that null value is how a second unbind call is
     * detected.
     */
    private PlayLocalVideoActivity target;
    /**
     * These five references exist only so unbind can remove the click listeners set in the
     * constructor.
     */
    private View playGlobalView;
    private View captureView;
    private View pauseView;
    private View soundView;
    private View videoSignView;

    /**
     * Must run on the UI thread, since it looks up views and attaches listeners to them.
     */
    @UiThread
    public PlayLocalVideoActivity_ViewBinding(PlayLocalVideoActivity target, View source) {
        super(target, source);
        this.target = target;
        target.ivPlayWindow = Utils.findRequiredViewAsType(source, R.id.iv_file_play_video_window, "field 'ivPlayWindow'", ImageView.class);
        // A required lookup throws an exception naming the field and method from this description
        // string when the layout lacks the id. A layout change that drops this view therefore
        // fails at bind time rather than as a later null.
        View view = Utils.findRequiredView(source, R.id.rl_file_play_view, "field 'rlPlayGlobalView' and method 'onViewClicked'");
        // castView checks that the found view is a RelativeLayout before assigning it, so a wrong
        // view type in the layout fails here.
        target.rlPlayGlobalView = Utils.castView(view, R.id.rl_file_play_view, "field 'rlPlayGlobalView'", RelativeLayout.class);
        playGlobalView = view;
        // The debouncing listener drops a click that comes too soon after another one, then
        // forwards the view so onViewClicked can tell the buttons apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views without a click handler are only looked up and assigned, and nothing is kept here
        // for unbind.
        target.llPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.ll_file_play_video_seekbar, "field 'llPlaySeekbar'", LinearLayout.class);
        target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_file_play_video_current_time, "field 'tvCurrentTime'", TextView.class);
        target.sbPlayController = Utils.findRequiredViewAsType(source, R.id.sb_file_play_video_seekbar, "field 'sbPlayController'", SeekBar.class);
        target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_file_play_video_total_time, "field 'tvTotalTime'", TextView.class);
        // The local variable view is reused for each clickable view in turn; the previous one is
        // already saved in its matching field.
        view = Utils.findRequiredView(source, R.id.iv_file_play_video_capture, "field 'ivCapture' and method 'onViewClicked'");
        target.ivCapture = Utils.castView(view, R.id.iv_file_play_video_capture, "field 'ivCapture'", ImageView.class);
        captureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_file_play_video_pause, "field 'ivPause' and method 'onViewClicked'");
        target.ivPause = Utils.castView(view, R.id.iv_file_play_video_pause, "field 'ivPause'", ImageView.class);
        pauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_file_play_video_sound, "field 'ivSound' and method 'onViewClicked'");
        target.ivSound = Utils.castView(view, R.id.iv_file_play_video_sound, "field 'ivSound'", ImageView.class);
        soundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llBottomMenu = Utils.findRequiredViewAsType(source, R.id.ll_file_play_video_bottom_menu, "field 'llBottomMenu'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_file_play_video_video_sign, "field 'ivVideoSign' and method 'onViewClicked'");
        target.ivVideoSign = Utils.castView(view, R.id.iv_file_play_video_video_sign, "field 'ivVideoSign'", ImageView.class);
        videoSignView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        PlayLocalVideoActivity target = this.target;
        // A second unbind finds target null and throws, instead of touching views that were
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are released, so the guard above reports any later call as
        // already cleared.
        this.target = null;
        target.ivPlayWindow = null;
        target.rlPlayGlobalView = null;
        target.llPlaySeekbar = null;
        target.tvCurrentTime = null;
        target.sbPlayController = null;
        target.tvTotalTime = null;
        target.ivCapture = null;
        target.ivPause = null;
        target.ivSound = null;
        target.llBottomMenu = null;
        target.ivVideoSign = null;
        // Removing the listeners means the views no longer reference this binding and, through it,
        // the activity.
        playGlobalView.setOnClickListener(null);
        playGlobalView = null;
        captureView.setOnClickListener(null);
        captureView = null;
        pauseView.setOnClickListener(null);
        pauseView = null;
        soundView.setOnClickListener(null);
        soundView = null;
        videoSignView.setOnClickListener(null);
        videoSignView = null;
        // The superclass bindings are released last, the reverse of the constructor, which made
        // them first.
        super.unbind();
    }
}
