/*
 * Base screen that takes its content view from a subclass and offers helpers for delayed work,
 * dialogs and toasts. The dialog and toast helpers move onto the UI thread with runOnUiThread, so
 * callers on any thread may use them, and an integer type code picks what is shown.
 */
package org.dravenex.szmjtv.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.dravenex.szmjtv.bean.MediaSource;
import org.dravenex.szmjtv.util.support.ToastUtil;

public abstract class BaseActivity extends AppCompatActivity {

    public abstract View createContentView();


    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(createContentView());
    }

    /**
     * A fresh Handler on the main looper runs the action on the main thread after delayMillis,
     * from any calling thread; the handler is not kept, so the post cannot be removed later.
     */
    public final void runDelayed(long delayMillis, final Function0<Unit> action) {
        new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(action), delayMillis);
    }

    public final void showDialog(int type, String message, final Function0<Unit> action) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Type 0 shows an alert and type 1 a confirmation, each with action as its
                // callback; any other type shows nothing.
                if (type == 0)
                    ToastUtil.showAlertDialog(BaseActivity.this, null, message, null, action, false);
                else if (type == 1)
                    ToastUtil.showConfirmDialog(BaseActivity.this, null, message, null, action,
                            null, null, false);
            }
        });
    }

    public final void showToast(int type, String message, MediaSource mediaSource) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {

                // Type 1 shows message as given; types 0 and 2 ignore message, build text from the
                // source's formatted index and return silently on a null mediaSource; other types
                // show nothing.
                if (type == 1) {

                    ToastUtil.show(BaseActivity.this, message, true);
                } else if (type == 2) {

                    if (mediaSource == null) return;

                    ToastUtil.show(BaseActivity.this, "...使用通道"
                            + mediaSource.formatIndex() + "加载数据，请稍候...", false);
                } else if (type == 0) {

                    if (mediaSource == null) return;

                    ToastUtil.show(BaseActivity.this, "...切换至通道"
                            + mediaSource.formatIndex() + "加载数据，请稍候...", false);
                }

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
