/*
 * Feeds a RecyclerView from one mixed list of titles, saved wheels, explore templates, an
 * empty-state card and an intro header. Each row's layout is chosen from the element's class or,
 * for strings, its exact text. setItems replaces the list and redraws every row; getItemViewType
 * maps each element to a type constant, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder fills it and wires a row click. Saved-wheel rows load their spin
 * count from the database off the main thread and turn the wheel's color theme into an icon.
 * Clicks reach two optional listeners that callers set.
 */
package com.torvalin.spinthewheel;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Elements in display order. getItemViewType decides each row by the element's class, and a
     * String must read exactly "My Wheels" or "Explore Wheels" or it throws.
     */
    private final List<Object> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private OnItemClickListener listener;
    /**
     * Used for string lookups and to reach the database instance from list rows.
     */
    private final Context context;

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; both title types share one layout and holder.
     */
    public static final int TYPE_LIST_TITLE = 0;
    public static final int TYPE_LIST_ITEM = 1;
    public static final int TYPE_GRID_TITLE = 2;
    public static final int TYPE_GRID_ITEM = 3;
    public static final int TYPE_EMPTY_STATE = 4;
    public static final int TYPE_INTRO_HEADER = 5;

    public MultiTypeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * onItemClick fires on a tap anywhere on a row of any type; onSettingsClick and onDeleteClick
     * come only from the icons on saved-wheel rows.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Object item);
        void onSettingsClick(Wheel wheel);
        void onDeleteClick(Wheel wheel);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);

        // Checks run in this order and compare strings case-sensitively, so "my wheels" is not a
        // title and falls through to the exception.
        if (item instanceof String && item.equals("My Wheels")) {
            return TYPE_LIST_TITLE;
        } else if (item instanceof Wheel) {
            return TYPE_LIST_ITEM;
        } else if (item instanceof String && item.equals("Explore Wheels")) {
            return TYPE_GRID_TITLE;
        } else if (item instanceof GridItem) {
            return TYPE_GRID_ITEM;
        } else if (item instanceof EmptyStateItem) {
            return TYPE_EMPTY_STATE;
        } else if (item instanceof IntroHeaderItem) {
            return TYPE_INTRO_HEADER;
        } else {
            throw new IllegalArgumentException("Unknown item type at position " + position);
        }
    }

    /**
     * Press feedback: the view snaps to 95% size and grows back to full size over 150 ms.
     */
    private void animateScale(View view) {
        view.setScaleX(0.95f);
        view.setScaleY(0.95f);
        view.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(150)
                .start();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_LIST_TITLE:
            case TYPE_GRID_TITLE:
                View titleView = inflater.inflate(R.layout.item_title, parent, false);
                return new TitleViewHolder(titleView, inflater.getContext());
            case TYPE_LIST_ITEM:
                View listItemView = inflater.inflate(R.layout.item_list_wheel, parent, false);
                return new ListItemViewHolder(listItemView);
            case TYPE_GRID_ITEM:
                View gridItemView = inflater.inflate(R.layout.item_grid_template, parent, false);
                return new GridItemViewHolder(gridItemView);
            case TYPE_EMPTY_STATE:
                View emptyStateView = inflater.inflate(R.layout.item_empty_state, parent, false);
                return new EmptyStateViewHolder(emptyStateView);
            case TYPE_INTRO_HEADER:
                View headerView = inflater.inflate(R.layout.item_intro_header, parent, false);
                return new IntroHeaderViewHolder(headerView);
            default:
                throw new IllegalArgumentException("Unknown view type: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);

        // A new listener is set on every bind, replacing the one left from a recycled holder's
        // previous element.
        holder.itemView.setOnClickListener(v -> {
            int itemType = getItemViewType(position);
            // Only saved-wheel and template rows animate, but every row type still reports the
            // click.
            if (itemType == TYPE_LIST_ITEM || itemType == TYPE_GRID_ITEM) {
                animateScale(v);
            }
            if (listener != null) {
                listener.onItemClick(position, item);
            }
        });

        // The intro header has no case because it has nothing to fill besides the row click.
        switch (getItemViewType(position)) {
            case TYPE_LIST_TITLE:
            case TYPE_GRID_TITLE:
                ((TitleViewHolder) holder).bind((String) items.get(position));
                break;
            case TYPE_LIST_ITEM:
                ((ListItemViewHolder) holder).bind((Wheel) items.get(position));
                break;
            case TYPE_EMPTY_STATE:
                ((EmptyStateViewHolder) holder).buttonCreateNew.setOnClickListener(this::handleCreateNewClick);
                break;
            case TYPE_GRID_ITEM:
                ((GridItemViewHolder) holder).bind((GridItem) items.get(position));
                break;
        }
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to newItems do not reach
     * it; notifyDataSetChanged then rebinds every row.
     */
    public void setItems(List<Object> newItems) {
        items.clear();
        items.addAll(newItems);
        Log.d("items", newItems + "");
        notifyDataSetChanged();
    }

    public class IntroHeaderViewHolder extends RecyclerView.ViewHolder {
        public IntroHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class EmptyStateViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once in the constructor; onBindViewHolder attaches its click handler on each
         * bind.
         */
        public Button buttonCreateNew;

        public EmptyStateViewHolder(View itemView) {
            super(itemView);
            buttonCreateNew = itemView.findViewById(R.id.BUTTON_CREATE_NEW);
        }

    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView wheelTitle;
        private final TextView spinCount;
        private final ImageView separator;
        private final ImageView settingsIcon;
        private final ImageView deleteIcon;
        private final ImageView wheelIcon;
        /**
         * The wheel from the latest bind; loadSpinCount compares against it by reference to drop
         * results meant for an earlier wheel.
         */
        private Wheel boundWheel;

        public ListItemViewHolder(View itemView) {
            super(itemView);

            wheelTitle = itemView.findViewById(R.id.wheelTitleTextView);
            spinCount = itemView.findViewById(R.id.textViewSpinCount);

            settingsIcon = itemView.findViewById(R.id.settingsImageView);
            separator = itemView.findViewById(R.id.imageView3);
            deleteIcon = itemView.findViewById(R.id.deleteImageView);
            wheelIcon = itemView.findViewById(R.id.themeImageView);

            // Icon listeners are set once per holder, because the handlers look up the wheel from
            // the holder's current position at click time.
            settingsIcon.setOnClickListener(this::handleSettingsClick);
            deleteIcon.setOnClickListener(this::handleDeleteClick);
        }

        private void displaySpinCount(int spinCount) {
            // Zero or negative hides both the count and its separator; for 3 the text is the spins
            // string followed directly by "3".
            if (spinCount > 0) {
                String displayText = context.getString(R.string.spins) + spinCount;
                this.spinCount.setText(displayText);
                this.spinCount.setVisibility(View.VISIBLE);
                this.separator.setVisibility(View.VISIBLE);
            } else {
                this.spinCount.setVisibility(View.GONE);
                this.separator.setVisibility(View.GONE);
            }
        }

        /**
         * The database query runs on a background thread. The result is posted back to the view so
         * the UI is updated on its own thread, unless the row has since been bound to another wheel.
         */
        private void loadSpinCount(Wheel wheel) {
            int count = AppDatabaseInstance.getInstance(context).wheelDao().getSpinCountByWheelId(wheel.id);
            itemView.post(() -> {
                // Example: a recycled row bound to wheel A is rebound to B before A's count
                // returns; boundWheel is then B, so A's count is discarded.
                if (boundWheel == wheel) displaySpinCount(count);
            });
        }

        /**
         * Static entry points for ListItemClickListener, which call the click handlers below.
         */
        public static void handleSettingsClick(ListItemViewHolder holder, View view) {
            holder.handleSettingsClick(view);
        }

        public static void handleDeleteClick(ListItemViewHolder holder, View view) {
            holder.handleDeleteClick(view);
        }

        private void handleSettingsClick(View view) {
            // Position is read when the click happens, not when the row was bound. It is
            // NO_POSITION while the row is being removed or laid out, and then the click is
            // ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onSettingsClick((Wheel) items.get(position));
            }
        }

        private void handleDeleteClick(View view) {
            // Same position and listener checks as the settings handler, but reports the wheel to
            // onDeleteClick.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onDeleteClick((Wheel) items.get(position));
            }
        }

        public void bind(Wheel wheel) {
            // A null title shows the fixed text "Untitled Wheel".
            wheelTitle.setText(wheel.title != null ? wheel.title : "Untitled Wheel");

            // Each bind starts a new single-thread executor just for this count query, which ends
            // once the query has run.
            boundWheel = wheel;
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> loadSpinCount(wheel));
            executor.shutdown();

            Log.d("ColorTheme",String.valueOf(wheel.colortheme));

            // Theme names map to drawables by swapping "theme" for "wheel", so "theme_5_blue"
            // becomes "wheel_5_blue". A null theme uses "theme_10_bright", which gives
            // "wheel_10_bright".
            String colorthemeName = wheel.colortheme != null ? wheel.colortheme.replace("theme","wheel") :
                    "theme_10_bright".replace("theme","wheel");
            Log.d("ColorTheme", colorthemeName );
            int resId = getWheelResourceId(colorthemeName);
            wheelIcon.setImageResource(resId);
        }
    }

    /**
     * Matches exact, case-sensitive names; any unlisted name falls back to wheel_6_default.
     */
    private int getWheelResourceId(String colorTheme) {
        switch (colorTheme) {
            case "wheel_2_red": return R.drawable.wheel_2_red;
            case "wheel_2_pink": return R.drawable.wheel_2_pink;
            case "wheel_2_lavendar": return R.drawable.wheel_2_lavendar;
            case "wheel_2_goldnight": return R.drawable.wheel_2_goldnight;
            case "wheel_4_dusk": return R.drawable.wheel_4_dusk;
            case "wheel_5_blue": return R.drawable.wheel_5_blue;
            case "wheel_5_teal": return R.drawable.wheel_5_teal;
            case "wheel_5_purple": return R.drawable.wheel_5_purple;
            case "wheel_5_yellow": return R.drawable.wheel_5_yellow;
            case "wheel_5_brightred": return R.drawable.wheel_5_brightred;
            case "wheel_5_palered": return R.drawable.wheel_5_palered;
            case "wheel_6_red": return R.drawable.wheel_6_red;
            case "wheel_6_neon": return R.drawable.wheel_6_neon;
            case "wheel_6_sunset": return R.drawable.wheel_6_sunset;
            case "wheel_10_bright": return R.drawable.wheel_10_bright;
            case "wheel_10_multi": return R.drawable.wheel_10_multi;
            default: return R.drawable.wheel_6_default;
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        /**
         * Set from the inflater's context in onCreateViewHolder and used for the title strings.
         */
        private Context context;

        public TitleViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            title = itemView.findViewById(R.id.titleTextView);
        }

        public void bind(String titleText) {
            // Only "My Wheels" and "Explore Wheels" reach here, since getItemViewType throws for
            // any other string. The match is case-insensitive, and the second text gets the grid
            // title string.
            if(titleText.equalsIgnoreCase("My Wheels")) {
                title.setText(context.getString(R.string.list_title));
            } else {
                title.setText(context.getString(R.string.grid_title));
            }
        }
    }

    public class GridItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView templateTitle;
        private final ImageView templateThumbnail;

        public GridItemViewHolder(View itemView) {
            super(itemView);
            templateThumbnail = itemView.findViewById(R.id.templateThumbnailImageView);
            templateTitle = itemView.findViewById(R.id.templateTitleTextView);
        }

        public void bind(GridItem item) {
            // Shows the template's title and its thumbnail resource id as given.
            templateTitle.setText(item.title);
            templateThumbnail.setImageResource(item.thumbnailResId);
        }
    }

    public interface OnCreateNewClickListener {
        void onCreateNew();
    }

    /**
     * Stays null until set, and the empty-state button then does nothing.
     */
    private OnCreateNewClickListener createNewClickListener;

    public void setOnCreateNewClickListener(OnCreateNewClickListener listener) {
        this.createNewClickListener = listener;
    }
    /**
     * Static entry point for DispatchClickListener, which calls the empty-state button's handler.
     */
    public static void handleCreateNewClick(MultiTypeAdapter adapter, View view) {
        adapter.handleCreateNewClick(view);
    }

    private void handleCreateNewClick(View view) {
        if (createNewClickListener != null) {
            createNewClickListener.onCreateNew();
        }
    }

    @Override
    public int getItemCount() {
        // Counts every element, including titles and placeholders.
        return items.size();
    }
}
