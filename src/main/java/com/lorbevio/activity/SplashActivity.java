/*
 * Shows a full-screen splash that fades in four images one after another, then closes itself and
 * opens MainActivity. Each animation's end listener makes the next image visible and starts its
 * animation, so the sequence can only run in order. The fourth animation's end triggers the
 * switch. initViews has to run before initDisplay, because the chain reads the image fields.
 */
package com.lorbevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.butterflymobiapps.lyrical.status.video.R;

public class SplashActivity extends AppCompatActivity {

    //region Variable Initialization
    private Animation firstAnim, secondAnim, thirdAnim, fourthAnim;
    /**
     * Each image is paired with the animation of the same ordinal and is made visible only when
     * that animation starts.
     */
    private ImageView firstImage, secondImage, thirdImage, fourthImage;
    //endregion

    private void initViews() {
        firstImage = findViewById(R.id.ivImg1);
        secondImage = findViewById(R.id.ivImg2);
        thirdImage = findViewById(R.id.ivImg3);
        fourthImage = findViewById(R.id.ivImg4);
    }

    /**
     * Fills display metrics from the default display, then starts the animation chain.
     */
    private void initDisplay() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        setupAnimations();
    }

    private void setupAnimations() {
        firstAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_1);
        secondAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_2);
        thirdAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_3);
        fourthAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_4);

        // Attaching the listener just after starting still catches the end, since the animation
        // runs only as the view next draws, on this same thread.
        firstImage.setVisibility(View.VISIBLE);
        firstImage.startAnimation(firstAnim);
        firstAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The image is made visible first, because an animation on a view that isn't
                // visible is not drawn.
                secondImage.setVisibility(View.VISIBLE);
                secondImage.startAnimation(secondAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        secondAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                thirdImage.setVisibility(View.VISIBLE);
                thirdImage.startAnimation(thirdAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        thirdAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fourthImage.setVisibility(View.VISIBLE);
                fourthImage.startAnimation(fourthAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fourthAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // End of the last fade: the only exit to the next screen.
                openMainActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void openMainActivity() {
        // finish() only marks this activity to close, so the start below still runs. With the
        // splash gone, Back from MainActivity does not return here.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initViews();
        initDisplay();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // This is only a request to the runtime, which may skip the collection.
        System.gc();
        super.onDestroy();
    }
}
