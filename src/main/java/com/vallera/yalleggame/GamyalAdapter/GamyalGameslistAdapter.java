/*
 * Shows a list of game records as rows in a RecyclerView, each row being only a thumbnail image
 * loaded by Glide. Tapping a thumbnail starts GamyalPlayGameActivity and passes that game's
 * content under "GamePath" and its title under "GameTitle". The context and list given to the
 * constructor are kept by reference, and the row count always follows the list's current size.
 */
package com.vallera.yalleggame.GamyalAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallera.yalleggame.GamyalModels.GamyalListofGame;
import com.vallera.yalleggame.GamyalPlayGameActivity;
import com.vallera.yalleggame.R;

import java.util.List;

public class GamyalGameslistAdapter extends  RecyclerView.Adapter<GamyalGameslistAdapter.ViewHolder> {

    private Context mcontext;
    List<GamyalListofGame> listofgames;

    public GamyalGameslistAdapter(Context mcontext, List<GamyalListofGame> listofgames) {
        this.mcontext = mcontext;
        this.listofgames = listofgames;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.gamyalgame_item_view,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Glide loads the thumbnail string into the row's image view, and the request is tied to
        // mcontext.
        Glide.with(mcontext).load(listofgames.get(position).getGamyalThumbnail()).into(holder.gamethumb);
        // Each bind sets a new listener, which replaces the one left on a recycled holder from an
        // earlier row.
        holder.gamethumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext,GamyalPlayGameActivity.class);
                intent.putExtra("GamePath", listofgames.get(position).getGamyalContent());
                intent.putExtra("GameTitle", listofgames.get(position).getGamyalTitle());
                mcontext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return listofgames.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView gamethumb;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The image view is looked up once per holder, so later binds don't search the view
            // tree again.
            gamethumb = itemView.findViewById(R.id.gamethumb);
        }
    }
}
