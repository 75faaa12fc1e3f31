package com.vallera.yalleggame;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Browser;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallera.yalleggame.GamyalAdapter.GamyalGameslistAdapter;
import com.vallera.yalleggame.GamyalModels.GamyalListofGame;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Lists the bundled games in a two-column grid; the overflow button opens a popup to share the app
 * or open the privacy page.
 */
public class GamyalMainActivity extends AppCompatActivity {

    RecyclerView gameslist;
    private GamyalGameslistAdapter gameslistAdapter;
    private List<GamyalListofGame> listofgames;
    ProgressBar progress;
    ImageView menuButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamyalactivity_main);

        gameslist=findViewById(R.id.gamelist);
        progress=findViewById(R.id.progress);
        menuButton = findViewById(R.id.button1);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(GamyalMainActivity.this, menuButton);
                popup.getMenuInflater().inflate(R.menu.poupup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.shareapp:
                                shareApp();
                                break;

                            case R.id.privacy:
                                try {
                                    Uri webpage = Uri.parse("https://privacy.example/policy");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                    final int flags = Intent.FLAG_ACTIVITY_NO_HISTORY |
                                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
                                    intent.addFlags(flags);
                                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());

                                    // Prefer Chrome, fall back to any browser
                                    try {
                                        // If Chrome is not installed, startActivity throws; the
                                        // inner catch retries with no package so any browser can
                                        // take the link.
                                        intent.setPackage("com.android.chrome");
                                        startActivity(intent);
                                    } catch (Exception ex) {
                                        intent.setPackage(null);
                                        startActivity(intent);
                                    }

                                } catch (Exception ignored) {

                                }

                                break;
                        }
                        // Returns true for every item, so the popup treats any click as handled.
                        return true;
                    }
                });

                popup.show();


            }
        });
        // The asset is read off the main thread; the spinner stays up until loadRecyclerView hides
        // it.
        new LoadGamesList().execute();
    }

    private void shareApp() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        // The package name is appended straight onto share_msg with no separator, so that string
        // has to end with its own spacing.
        i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg) + getPackageName());
        i.setType("text/plain");
        startActivity(i);
    }

    private void loadRecyclerView() {

        // If the asset could not be read, Gson gets null and returns null, so the adapter receives
        // a null list.
        gameslistAdapter=new GamyalGameslistAdapter(this,listofgames);
        gameslist.setLayoutManager(new GridLayoutManager(this, 2));
        gameslist.setAdapter(gameslistAdapter);
        progress.setVisibility(View.GONE);
    }


    public class LoadGamesList extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                // Any failure yields null, and onPostExecute still runs with it.
                return loadJSONFromAsset(GamyalMainActivity.this, "gamlaylist.json");

            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Parsing must come first, because loadRecyclerView builds the adapter from
            // listofgames.
            parseGamesList(s);
            loadRecyclerView();


        }
    }

    /**
     * Reads the whole asset as UTF-8; returns null instead of throwing on any I/O error.
     */
    private static String loadJSONFromAsset(Context context, String fileName) {
        String json_string = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            int size_of_file = is.available();
            byte[] buffer = new byte[size_of_file];
            is.read(buffer);
            is.close();
            json_string = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return json_string;
    }

    private void parseGamesList(String response) {


        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
        // List<GamyalListofGame> rather than a list of maps.
        Type listType = new TypeToken<List<GamyalListofGame>>() {
        }.getType();

        listofgames = gson.fromJson(response, listType);

    }
}
