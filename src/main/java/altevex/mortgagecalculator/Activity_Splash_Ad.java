/*
 * Shows a splash screen that either opens the agreement dialog on first run or moves on to
 * Activity_Main after a short pause, based on an "agent" flag in the "sp_name" preferences.
 * Agreeing writes that flag and opens the main screen. Declining asks for confirmation over the
 * still-visible agreement and ends the process if confirmed. onDestroy interrupts the pending
 * pause so a destroyed splash never launches the main screen.
 */
package altevex.mortgagecalculator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Field;

import org.xiefeng.qiqiu.R;

public class Activity_Splash_Ad extends AppCompatActivity {
    private Context mContext;

    private static final String TAG = "youmi-demo";
    /**
     * Assigned in showUserAgent before the dialog is shown; the agree listener dismisses the
     * dialog through this field.
     */
    public AlertDialog alertDialog;
    /**
     * Replaced by a new builder on every disagree click, so each confirmation is a fresh dialog.
     */
    public AlertDialog.Builder sureDialog;
    /**
     * Stays null when the agreement dialog is shown instead of the timed pause, and onDestroy
     * skips the interrupt in that case.
     */
    private Thread splashThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        //设置全屏显示
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //取消标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before setContentView, or the platform throws instead of
        // dropping the title bar.
        setContentView(R.layout.activity_splash_ad);

        //        判断第一次打开app
        SharedPreferences sharedPreferences = getSharedPreferences("sp_name", MODE_PRIVATE);
        String agent = sharedPreferences.getString("agent", "");
        // The empty default marks a first run; the agree button stores "1", so any later launch
        // takes the timed branch.
        if (agent.length() == 0) {
            this.showUserAgent();
        } else {
            // 停留片刻后进入主界面
            splashThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Sleeps off the main thread for 1.5 seconds. An interrupt from onDestroy
                        // makes sleep throw, and the catch below then skips both startActivity and
                        // finish.
                        sleep(1500L);
                        Intent intent = new Intent(Activity_Splash_Ad.this, Activity_Main.class);
                        startActivity(intent);
                        // Finishing removes the splash from the back stack, so Back from the main
                        // screen does not return here.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            splashThread.start();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开或重建时取消未结束的停留，免得已离开或被替换的界面再打开主界面
        if (splashThread != null) {
            splashThread.interrupt();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void runApp() {
        setupSplashAd();
    }

    private void setupSplashAd() {
    }

    public void showUserAgent() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because the dialog attaches the view itself through setView.
        View v = inflater.inflate(R.layout.activity_user_agent, null);
        alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(v)
                // 同意协议监听事件
                .setPositiveButton("同  意", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener reaches the dialog through the field, which is
                        // assigned before show() so any click finds it set.
                        alertDialog.dismiss();
                        //记住第一次打开软件
                        SharedPreferences preferences = getSharedPreferences("sp_name", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // Any non-empty value works for the length check in onCreate. apply writes
                        // in the background, so the main screen starts without waiting for the
                        // write.
                        editor.putString("agent", "1");
                        editor.apply();

                        // 跳转到主界面
                        Intent intent = new Intent(Activity_Splash_Ad.this, Activity_Main.class);
                        startActivity(intent);
                        // Same hand-off as the timed branch: open the main screen, then drop the
                        // splash.
                        finish();

                    }
                })
                // 不同意协议监听事件
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        // 阻止对话框在点击按钮后关闭
                        try {
                            // Clearing Dialog's private mShowing flag makes the dismiss that
                            // follows a button click return early, so the agreement dialog stays
                            // on screen under the confirmation. If the field lookup fails, the
                            // exception is only logged and the dialog closes as usual. The flag
                            // is set back when the confirmation closes, so agree can dismiss it.
                            Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                    "mShowing");
                            field.setAccessible(true);
                            field.set(dialog, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        sureDialog = new AlertDialog.Builder(Activity_Splash_Ad.this);
                        sureDialog.setTitle("提示");
                        sureDialog.setMessage("不同意将无法继续进入软件功能界面，确定退出App吗？");
                        sureDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Kills the whole process at once instead of finishing the
                                // activity, so nothing else in the app keeps running.
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                        sureDialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismissing fires the listener below, which makes the agreement
                                // dialog dismissable again.
                                dialog.dismiss();

                            }
                        });
                        sureDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface sure) {
                                try {
                                    // Acts on the outer agreement dialog captured from the
                                    // enclosing onClick, not on the confirmation passed in as
                                    // sure.
                                    Field field = dialog.getClass().getSuperclass()
                                            .getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    field.set(dialog, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        sureDialog.create().show();
                    }
                })
                .create();
        // The view lookups below run only after show(), which installs the dialog's content.
        // Before that findViewById returns null and loadUrl would throw.
        alertDialog.show();

        // The first page loaded is the same one the first link reloads later.
        String u = getResources().getString(R.string.actionUrl) + "/ys4.html";
        final WebView webView = alertDialog.findViewById(R.id.webview);
        webView.loadUrl(u);


        //获取UserAgreement中的控件并设置监听
        TextView textViewYh = alertDialog.findViewById(R.id.textView_yh);
        TextView textViewYs = alertDialog.findViewById(R.id.textView_ys);


        // Each tap reloads the page in the shared WebView, replacing whichever page was showing.
        textViewYh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String u = getResources().getString(R.string.actionUrl) + "/ys4.html";
                webView.loadUrl(u);
                Toast.makeText(getApplicationContext(), "用户协议正在加载", Toast.LENGTH_LONG).show();
            }
        });


        // Loads a different page into the same WebView, so the two links switch its content back
        // and forth.
        textViewYs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String u = getResources().getString(R.string.actionUrl) + "/ys6.html";
                webView.loadUrl(u);
                Toast.makeText(getApplicationContext(), "隐私政策正在加载", Toast.LENGTH_LONG).show();
            }
        });
    }
}
