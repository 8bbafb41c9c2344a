/*
 * Backs the list of effects, one row per title. Each row shows its title, a play button that shows
 * a pause icon on the row marked as playing, and a save button. Both buttons carry their row
 * position as a tag and pass clicks on to the activity.
 */
package funny.voice.changer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridex.voicechanger.MainActivity;

public class MyMainAdapter extends BaseAdapter {
    /**
     * A row's position is the index into this array, which is also the value getTitle takes and
     * the tag the buttons carry.
     */
    private static final int[] TITLES = {R.string.effect_normal, R.string.effect_chipmunk,
            R.string.effect_monster, R.string.effect_robot, R.string.effect_echo};
    private MainActivity activity;
    private int playingIndex = -1;

    public MyMainAdapter(MainActivity activity) {
        this.activity = activity;
    }

    public static int getTitle(int id) {
        return TITLES[id];
    }

    /** Marks the playing row; -1 marks none. */
    public void setPlayingIndex(int id) {
        playingIndex = id;
        // Redraws the rows so the pause icon moves to the newly marked row.
        notifyDataSetChanged();
    }

    public void release() {
        activity = null;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are rebound in full, icon, tags and listeners included, so nothing from
        // their earlier position stays on them.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect, parent, false);
        }
        ((TextView) view.findViewById(R.id.text_effect)).setText(TITLES[position]);
        ImageView play = view.findViewById(R.id.btn_play);
        play.setImageResource(position == playingIndex
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        play.setTag(position);
        play.setOnClickListener(v -> activity.onPlayBtnClicked(v));
        View save = view.findViewById(R.id.btn_save);
        save.setTag(position);
        save.setOnClickListener(v -> activity.onSaveBtnClicked(v));
        return view;
    }
}
