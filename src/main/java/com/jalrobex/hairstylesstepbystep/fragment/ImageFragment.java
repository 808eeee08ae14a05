/*
 * Shows a two-column grid of images for one category and opens VideoActivity when an image is
 * tapped. onCreate reads the category id from the arguments. onCreateView inflates the layout, and
 * init prepares the list and grid before GetAreaData loads the rows in the background. When
 * loading finishes, ListAdapter1 is attached, and it decodes each row's image from the assets
 * folder "image/". A tap first checks connectivity and preference flags to pick at most one ad
 * helper, and starts VideoActivity with the row id once that helper's callback runs, or at once
 * when none applies.
 */
package com.jalrobex.hairstylesstepbystep.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrobex.hairstylesstepbystep.Ads.AppLovinAds;
import com.jalrobex.hairstylesstepbystep.Ads.FacebookAds;
import com.jalrobex.hairstylesstepbystep.Ads.GoogleAds;
import com.jalrobex.hairstylesstepbystep.Ads.MyPreference;
import com.jalrobex.hairstylesstepbystep.Ads.UnityAds;
import com.jalrobex.hairstylesstepbystep.R;
import com.jalrobex.hairstylesstepbystep.VideoActivity;
import com.jalrobex.hairstylesstepbystep.constant.Constant;
import com.jalrobex.hairstylesstepbystep.database.DatabaseAccess;
import com.jalrobex.hairstylesstepbystep.model.Model;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageFragment extends Fragment {
    /**
     * Incremented after each tap has been handed to ContinueIntent.
     */
    public int count = 0;

    public List<Model> modelList;
    public RecyclerView recyclerView;
    private DatabaseAccess databaseAccess;
    private View view;
    /**
     * The category queried; it stays 0 when the fragment gets no arguments.
     */
    private int ref_id;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            ref_id = getArguments().getInt(Constant.REF_ID);
            // Appending "" turns a missing "params" value into the text "null" instead of passing
            // null to the log call.
            Log.e("getArguments", getArguments().getString("params") + "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment, container, false);

        init();
        // Started after init, because onPostExecute needs recyclerView to exist.
        new GetAreaData().execute();

        return view;
    }

    private void init() {
        // Empty placeholder; getAllCategory later replaces the reference with the loaded list.
        modelList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerView);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    }

    public void getAllCategory() {

        // Follows the open, query, close order that DatabaseAccess requires, since its queries use
        // the handle set by open().
        databaseAccess = DatabaseAccess.getInstance(getContext());
        databaseAccess.open();
        this.modelList = databaseAccess.getTabledata(ref_id);
        databaseAccess.close();

    }

    public class GetAreaData extends AsyncTask<Void, Void, String> {

        @Override
        public String doInBackground(Void... args) {
            // Runs on a worker thread and fills modelList; the result passed on is always null.
            getAllCategory();
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on the main thread after loading, so the adapter receives the list that was
            // just loaded.
            recyclerView.setAdapter(new ListAdapter1(getContext(), modelList));

        }
    }

    public class ListAdapter1 extends RecyclerView.Adapter<ListAdapter1.ViewHolder> {

        public List<Model> models;
        public Context context;

        public ListAdapter1(Context context, List<Model> models) {
            this.context = context;
            this.models = models;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // Trimming drops whitespace stored around the name, so " a.jpg " is read from
            // "image/a.jpg".
            Bitmap bmp = getBitmapFromAsset(context, models.get(position).image.trim());
            // Logs the result of a second decode of the same asset.
            Log.e("models", getBitmapFromAsset(context, models.get(position).image.trim()) + "");
            // A null bitmap, from a missing or undecodable asset, leaves the ImageView as it was.
            if (bmp != null) {
                holder.imageView.setImageBitmap(bmp);
            }
        }

        private Bitmap getBitmapFromAsset(Context context, String strName) {
            AssetManager assetManager = context.getAssets();

            InputStream istr = null;
            try {
                istr = assetManager.open("image/" + strName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(istr);
            try {
                if (istr != null) {
                    istr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public int getItemCount() {
            return models.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);

                // Registered once per holder; the position is looked up when the callback runs, so
                // a recycled holder still targets the row it currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ContinueIntent();
                        count++;
                    }
                });
            }

            public void ContinueIntent() {
                // With no connection, no ad is tried and the video screen opens directly.
                if (GoogleAds.isOnline(context)) {
                    // The checks run in a fixed order and only the first enabled helper is used;
                    // this one uses contains, so "true" anywhere in the value, such as "truex",
                    // enables it, while the others need exactly "true".
                    if (MyPreference.getGoogle().contains("true")) {
                        GoogleAds.displayInterstitial(context, new GoogleAds.MyCallback() {
                            @Override
                            public void callbackCall() {
                                Intent intent = new Intent(context, VideoActivity.class);
                                // Passes the row id under idKey so the next screen can look up
                                // that row.
                                intent.putExtra(Constant.idKey, models.get(getAdapterPosition()).id);
                                startActivityLogged(context, intent);
                            }
                        });
                    } else if (MyPreference.getFacebook().equals("true")) {
                        FacebookAds.fb_intertitialads(context, new GoogleAds.MyCallback() {
                            @Override
                            public void callbackCall() {
                                Intent intent = new Intent(context, VideoActivity.class);
                                intent.putExtra(Constant.idKey, models.get(getAdapterPosition()).id);
                                startActivityLogged(context, intent);
                            }
                        });
                    } else if (MyPreference.getApplovin().equals("true")) {
                        AppLovinAds.AppLovinloadfullad(context, new GoogleAds.MyCallback() {
                            @Override
                            public void callbackCall() {
                                Intent intent = new Intent(context, VideoActivity.class);
                                intent.putExtra(Constant.idKey, models.get(getAdapterPosition()).id);
                                startActivityLogged(context, intent);
                            }
                        });
                    } else if (MyPreference.getUnity().equals("true")) {
                        UnityAds.showAds(context, new GoogleAds.MyCallback() {
                            @Override
                            public void callbackCall() {
                                Intent intent = new Intent(context, VideoActivity.class);
                                intent.putExtra(Constant.idKey, models.get(getAdapterPosition()).id);
                                startActivityLogged(context, intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(context, VideoActivity.class);
                        intent.putExtra(Constant.idKey, models.get(getAdapterPosition()).id);
                        startActivityLogged(context, intent);
                    }
                } else {
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra(Constant.idKey, models.get(getAdapterPosition()).id);
                    startActivityLogged(context, intent);
                }
            }

            // Logs the call, then starts the activity unless the intent is null.
            public void startActivityLogged(Context context, Intent intent) {
                // Logs a fixed message before the null check, so it is written even when nothing
                // starts.
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }
                context.startActivity(intent);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
