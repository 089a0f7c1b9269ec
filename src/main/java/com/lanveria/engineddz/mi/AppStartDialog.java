/*
 * Builds a transparent start-screen dialog from the start_screen layout and, when a saved image
 * path exists, shows that image as the background of startImg. The path comes from the "data"
 * preferences under "scenePath"; a missing key, a missing file or any exception just leaves the
 * layout's own look. The back key is swallowed so the user cannot dismiss the screen with it.
 */
package com.lanveria.engineddz.mi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.notch.NotchUtils;

import java.io.File;

public class AppStartDialog extends AlertDialog {
    private static final String TAG = AppStartDialog.class.getSimpleName();

    public AppStartDialog(Activity activity) {
        super(activity, AppGame.GetStyle("boyaaddz_Transparent"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NotchUtils.getInstance().setNotchEnable(getWindow(), true);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // 由准备创建的xml资源生成View
        View dialogView = inflater.inflate(AppGame.GetLayout("start_screen"), null);
        setContentView(dialogView);
        SharedPreferences sp = AppGame.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
        String scenePath = sp.getString("scenePath", "");
        Log.d(TAG, "scenePath:" + scenePath);
        // The empty-string default means no image has been saved, so nothing is loaded.
        if (!scenePath.equals("")) {
            try {
                File file = new File(scenePath);
                if (file.exists()) {
                    // The provider URI is only logged; if getUriForFile throws because the path is
                    // outside the provider's configured roots, the catch below skips the image
                    // entirely.
                    Uri uri = FileProvider.getUriForFile(AppActivity.getInstance(), AppGame.getInstance().getApplicationContext().getPackageName() + ".fileProvider", file);

                    Log.d(TAG, "uri:" + uri);
                    ImageView imgView = (ImageView) findViewById(R.id.startImg);
                    Bitmap bitmap = BitmapFactory.decodeFile(scenePath);
                    Drawable drawable = new BitmapDrawable(AppGame.getInstance().getApplicationContext().getResources(), bitmap);
                    // The image is set as the view's background, so it is stretched to the view's
                    // size.
                    imgView.setBackground(drawable);
                } else {
                    Log.d(TAG, "file not exists");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is consumed; repeat events from a held key
        // fall through to the default dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //实现按下返回键不隐藏启动画面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
