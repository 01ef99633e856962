/*
 * Shows the images saved under PixlEditor/Gallery on external storage as a three-column grid of
 * square thumbnails. onCreate lists the folder through fillData into arListGallery, reverses that
 * order, and attaches GalleryViewAdapter, which reads the same list. Tapping a thumbnail opens
 * Screen4 with that file's name. An empty or missing folder shows a panel that, like the home
 * button and Back, closes this screen and opens Screen1. A banner with a fallback is loaded as on
 * the editor screen.
 */
package com.elvorix.imageeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.pixleditor.sumitpatel.R;
import com.elvorix.imageeditor.Utils.AddOptimization;
import com.elvorix.imageeditor.Utils.Commonutils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Screen6 extends AppCompatActivity implements View.OnClickListener {
    /**
     * Shared by onCreate, the adapter and each click handler. Adapter positions index straight
     * into it.
     */
    public ArrayList<ImageDetails> arListGallery;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    LinearLayout LL_NoDataFound;
    Activity activity;
    public ProgressDialog dia;
    private GridLayoutManager layoutManager;
    /**
     * Screen width in pixels. Each thumbnail is width/3 square.
     */
    int width;

    /**
     * Primary banner first; on an error for that placement, a Google Mobile Ads smart banner
     * replaces the container's contents once it loads. Unlike the editor screen, exceptions here
     * are not caught.
     */
    private void BannerAdd() {
        RelativeLayout RL_BannerAd = (RelativeLayout) findViewById(R.id.RL_BannerAd);
        final AdView adView = new AdView(Screen6.this, Commonutils.BG_BANNER_ON_HOME, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (ad.getPlacementId().equals("" + Commonutils.BG_BANNER_ON_HOME)) {
                    final com.google.android.gms.ads.AdView view = new com.google.android.gms.ads.AdView(Screen6.this);
                    view.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    view.setAdUnitId(Commonutils.AM_BANNER_ON_HOME);
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(Commonutils.TestDeviceID)
                            .build();
                    view.loadAd(adRequest);
                    view.setAdListener(new com.google.android.gms.ads.AdListener() {
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try {
                                RL_BannerAd.removeAllViews();
                                RL_BannerAd.addView(view);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Added only after a successful load, so a failed banner takes no space.
                RL_BannerAd.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        adView.loadAd();
    }

    /**
     * The folder is read on the UI thread inside onCreate, so the progress dialog is shown and
     * dismissed within the same call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen4);
        AdSettings.addTestDevice(Commonutils.TestDeviceFB);
        new AddOptimization(this);
        AddOptimization.loadADAudiounce();
        BannerAdd();
        // Read once, so the thumbnail size is fixed for this activity instance.
        width = getWindowManager().getDefaultDisplay().getWidth();
        ImageView imgReset = (ImageView) findViewById(R.id.imgReset);
        imgReset.setVisibility(View.GONE);
        ImageView imgHome = (ImageView) findViewById(R.id.imgButtonImage);
        imgHome.setImageResource(R.drawable.ic_home);
        imgHome.setOnClickListener(this);
        imgHome.setPadding(5, 5, 0, 5);
        LinearLayout LL_Done = (LinearLayout) findViewById(R.id.LL_Done);
        LL_Done.setVisibility(View.VISIBLE);
        TextView txtHeaderName = (TextView) findViewById(R.id.txtHeaderName);
        txtHeaderName.setText("My Creation");
        activity = this;
        LL_NoDataFound = (LinearLayout) findViewById(R.id.LL_NoDataFound);
        LL_NoDataFound.setOnClickListener(this);
        showProgress();
        arListGallery = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
        // Three columns matches the width/3 thumbnail size set in onBindViewHolder.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        fillData();
        // This reverses the order returned by listFiles; the file system does not promise any
        // particular listing order.
        Collections.reverse(arListGallery);
        // The adapter is attached only when there are items. The no-data panel covers both an
        // empty folder and a missing one.
        if (arListGallery.size() == 0) {
            LL_NoDataFound.setVisibility(View.VISIBLE);
            dismissProgress();
        } else {
            LL_NoDataFound.setVisibility(View.GONE);
            mAdapter = new GalleryViewAdapter();
            recyclerView.setAdapter(mAdapter);
            dismissProgress();
        }
    }

    public void showProgress() {
        dia = new ProgressDialog(this);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    /**
     * Checks isShowing, so calling it twice is harmless. showProgress must have run first, or dia
     * is null.
     */
    public void dismissProgress() {
        if (dia.isShowing()) {
            dia.dismiss();
        }
    }

    /**
     * One gallery entry: the file name passed to Screen4 and a file URI used for the thumbnail.
     */
    class ImageDetails {
        String ImageName;
        Uri uri;
    }

    class GalleryViewAdapter extends RecyclerView.Adapter<GalleryViewAdapter.MyViewHolder> {
        public GalleryViewAdapter() {
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View itemView = LayoutInflater.from(parent.getContext())
                                          .inflate(R.layout.activity_screen5, parent, false);
            return new MyViewHolder(itemView);
        }

        /**
         * Example: on a 1080-px-wide screen, each image is 360×360. The position is stored as a
         * String tag because the click listener is created once per holder and must find the
         * current item.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            Log.e("position","" +position);
                holder.imageViewIcon.setLayoutParams(new FrameLayout.LayoutParams(width/3,width/3));
            holder.imageViewIcon.setImageURI(arListGallery.get(position).uri);
            holder.imageViewIcon.setTag("" + position);
        }

        @Override
        public int getItemCount() {
            return arListGallery.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                imageViewIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag is parsed back to an index, so the file name matches whatever
                        // item the holder is currently bound to.
                        Intent intent = new Intent(Screen6.this, Screen4.class);
                        intent.putExtra("FileName", arListGallery.get(Integer.parseInt(view.getTag()
                                                                                                .toString())).ImageName);
                        startActivity(intent);
                        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);


                    }
                });
            }
        }
    }

    /**
     * listFiles returns null when the folder does not exist. Reading its length then throws a
     * NullPointerException, which shows the no-data panel. A per-file failure skips only that
     * file.
     */
    private void fillData() {
        try {
            String root = Environment.getExternalStorageDirectory()
                                     .toString();
            String myDir = root + "/PixlEditor/Gallery";
            File file = new File(myDir);
            File list[] = file.listFiles();
            // An empty folder adds nothing, and onCreate then shows the no-data panel.
            if (list.length > 0) {
                for (int i = 0; i < list.length; i++)
                 {
                    try {
                        ImageDetails imgf = new ImageDetails();
                        imgf.ImageName = list[i].getName();
                        imgf.uri = Uri.fromFile(list[i]);
                        arListGallery.add(imgf);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (NullPointerException e) {
            LL_NoDataFound.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Both the no-data panel and the home button close this screen and start Screen1 with the same
     * slide animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LL_NoDataFound:
                finish();
                startActivity(new Intent(this, Screen1.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.imgButtonImage:
                finish();
                startActivity(new Intent(this, Screen1.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }
    }

    /**
     * Back behaves like the home button: it starts Screen1 instead of just returning to the
     * previous screen.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, Screen1.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

}
