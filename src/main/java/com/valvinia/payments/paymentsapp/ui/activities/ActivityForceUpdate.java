/*
 * Shows a screen whose single button opens the app store and, behind it, runs a decorative loop of
 * coloured planes flying across the container. onSessionReady inflates the layout, looks up the
 * views and creates the handler, so it must run before onResume uses them. Each resume waits for
 * one layout pass, then starts a self-reposting ticker that spawns a batch of planes every 800 ms
 * until onPause removes it. Each batch builds random cubic paths from the container and template
 * plane sizes, wraps each in a FlyingPlane that animates one ImageView along its path, and removes
 * that view when its animation ends.
 */
package com.valvinia.payments.paymentsapp.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valvinia.payments.paymentsapp.R;
import com.valvinia.payments.paymentsapp.baseclasses.BaseDialogs;
import com.valvinia.payments.paymentsapp.baseclasses.BaseFlowActivity;
import com.dynatrace.android.callback.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityForceUpdate extends BaseFlowActivity {

    protected ImageView planeView;
    protected RelativeLayout container;
    protected LinearLayout parent;
    private Handler handler;

    public ActivityForceUpdate() {
    }


    private final int minPlanes = 2;
    private final int maxPlanes = 4;

    private final int minOffset = -200;
    private final int maxOffset = 200;

    /**
     * One of these is picked at random per plane and applied as a colour filter over the plane
     * drawable.
     */
    private static final int[] PLANE_COLORS = {
            Color.parseColor("#fe81b9"),
            Color.parseColor("#8373be"),
            Color.parseColor("#fd9d2e"),
            Color.parseColor("#2ca356"),
            Color.parseColor("#fb4c40"),
            Color.parseColor("#e44a55"),
            Color.parseColor("#fec731"),
            Color.parseColor("#43b2ff"),
            Color.parseColor("#75d749")
    };

    private int delayMillis = 800;
    private Runnable spawnTicker = new Runnable() {
        @Override
        public void run() {
            spawnPlanes();
            // The ticker reposts itself every delayMillis (800 ms) and keeps running until its
            // callbacks are removed from handler.
            handler.postDelayed(spawnTicker, delayMillis);
        }
    };

    /**
     * Builds every plane of the batch first and only then starts them, so a batch launches
     * together.
     */
    private void spawnPlanes() {
        List<FlyingPlane> flyingList = new ArrayList<>();
        Random planesRandom = new Random();
        // nextInt(maxPlanes - minPlanes) is nextInt(2), which gives 0 or 1, so each batch has 2 or
        // 3 planes.
        int planesCount = minPlanes + planesRandom.nextInt(maxPlanes - minPlanes);
        for (int i = 0; i < planesCount; i++) {
            flyingList.add(new FlyingPlane(container, createPlanePath()));
        }


        for (FlyingPlane item : flyingList) {
            item.start();
        }
    }

    /**
     * Owns one plane view and its animator; constructing it already adds the view to the parent at
     * the off-screen start point, and it only moves once start() is called.
     */
    public static class FlyingPlane {

        ValueAnimator animator;
        ImageView planeImage;
        float[] position;


        public FlyingPlane(final ViewGroup parent, PlanePath path) {
            float xPoint = path.startX;
            float yPoint = path.startY;
            position = new float[] { xPoint, yPoint };

            planeImage = new ImageView(parent.getContext());
            planeImage.setImageResource(R.drawable.plane);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(path.width, path.height);

            planeImage.setLayoutParams(layoutParams);
            planeImage.setX(path.startX);
            planeImage.setY(path.startY);

            int pickedColor = PLANE_COLORS[new Random().nextInt(PLANE_COLORS.length)];
            planeImage.setColorFilter(pickedColor);

            parent.addView(planeImage);

            final PathMeasure pathMeasure = new PathMeasure(path.path, false);

            animator = ValueAnimator.ofFloat(0f, pathMeasure.getLength());
            // Duration is 1800 plus 0 to 1199, so each plane crosses in 1800 to 2999 ms.
            animator.setDuration(1800 + new Random().nextInt(1200));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Distance is taken from the animated fraction times the path length, e.g.
                    // fraction 0.25 on a 1600 px path gives 400 px.
                    float animatedValue = animation.getAnimatedFraction();

                    float distance = 0f;
                    if (animatedValue != 0.0f) {
                        distance = pathMeasure.getLength() * animatedValue;
                    }

                    float ypoint = position[1];
                    float xpoint = position[0];

                    float[] pos = new float[2];
                    // The view is placed at the point left in position by the previous frame,
                    // before getPosTan overwrites position with this frame's point and fills pos
                    // with the tangent.
                    planeImage.setX(xpoint);
                    planeImage.setY(ypoint);
                    pathMeasure.getPosTan(distance, position, pos);

                    // atan2 of the tangent gives the heading in radians, converted to degrees so
                    // the plane faces along the curve.
                    float rotation = (float) (Math.atan2(pos[1], pos[0]) * 180.0 / Math.PI);
                    planeImage.setRotation(rotation);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The view is rendered in a hardware layer only while it animates.
                    planeImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    planeImage.setVisibility(View.GONE);
                    planeImage.setLayerType(View.LAYER_TYPE_NONE, null);
                    planeImage.setDrawingCacheEnabled(false);
                    // Removing the finished view stops planes from piling up in the container,
                    // since a new batch arrives every 800 ms.
                    parent.removeView(planeImage);
                }
            });

        }

        public void start() {
            animator.start();
        }

    }

    public float randomStartY() {
        // Integer half height plus an offset from -200 to 199; with a 1000 px container the result
        // lies between 300 and 699.
        return container.getHeight() / 2 + (new Random().nextInt(maxOffset - minOffset) + minOffset);
    }

    public float randomControlY() {
        float top = container.getTop();
        float bottom = container.getBottom();

        int height = (int) (bottom - top);

        Random rand = new Random();
        // Yields 0 up to height minus one; nextInt throws if the container has no height yet,
        // which is why spawning waits for layout.
        return rand.nextInt(height);
    }

    public PlanePath createPlanePath() {

        float maxWidth = container.getWidth();

        float oneThird = maxWidth / 3;

        // Starting and ending two plane widths outside the container keeps each flight off-screen
        // at both ends, e.g. width 1080 and plane 60 gives -120 to 1200.
        float startX = 0 - planeView.getWidth() * 2;
        float endX = maxWidth + planeView.getWidth() * 2;

        float startY = randomStartY();
        Path path = new Path();
        path.moveTo(startX, startY);
        // The two control points sit at one and two thirds of the width with random heights, so
        // every curve bends differently.
        path.cubicTo(oneThird, randomControlY(),
                oneThird * 2, randomControlY(),
                endX, randomStartY());

        PlanePath planePath = new PlanePath();
        planePath.startX = startX;
        planePath.startY = startY;
        planePath.path = path;
        // Spawned planes are drawn at 1.5 times the size of the template plane view.
        planePath.width = (int)(planeView.getWidth() * 1.5);
        planePath.height = (int)(planeView.getHeight() * 1.5);

        return planePath;
    }

    /**
     * Carries a path, its start point and the plane size from createPlanePath to the FlyingPlane
     * constructor.
     */
    public static class PlanePath {
        Path path;
        float startX ;
        float startY ;
        int height, width;

        public PlanePath() {

        }
    }

    @Override
    public boolean isSessionRequired() {
        return false;
    }

    @Override
    protected void onSessionReady(Bundle savedInstanceState) {
        setContentView(R.layout.activity_force_update);

        container = (RelativeLayout) findViewById(R.id.container);
        parent = (LinearLayout) findViewById(R.id.parent);
        planeView = (ImageView) findViewById(R.id.plane_iv);


        findViewById(R.id.force_update_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore();
            }
        });

        handler = new Handler();
    }

    protected void openStore() {
        // Kept protected so a subclass can change what the button does.
        BaseDialogs.openStore(getSelf(), null);
    }

    @Override
    protected void onResume() {
        Callback.onResume(this);
        super.onResume();

        //must wait for layout to settle before we can set stuff
        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing pending callbacks first keeps a single ticker chain alive; run() spawns
                // a batch at once and schedules the next.
                handler.removeCallbacks(spawnTicker);
                spawnTicker.run();
                // Unregistering here makes the listener fire once per resume instead of on every
                // later layout.
                parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Forces a layout pass so the listener above is triggered even when nothing else changed.
        parent.requestLayout();

    }

    @Override
    protected void onPause() {
        // Stops further batches; the handler keeps no other callbacks from this class.
        handler.removeCallbacks(spawnTicker);
        super.onPause();
    }

}
