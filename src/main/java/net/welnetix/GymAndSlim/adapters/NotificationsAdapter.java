/*
 * Binds a list of Notification items to list rows that show a title, a cover thumbnail and a
 * selection checkbox. The ImageFetcher gets each thumbnail URI by position through the inner
 * ImageWorkerAdapter, which reads the same list the ArrayAdapter was built with, so positions
 * given to loadImage index that shared list. The public isScrolling flag, set by the caller, makes
 * getView skip starting new loads while the list moves and show only images already in the cache.
 * Checkbox clicks are written back into each Notification's selected state, so the model, not the
 * recycled views, records which items are marked.
 */
package net.welnetix.GymAndSlim.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.welnetix.GymAndSlim.R;
import net.welnetix.GymAndSlim.imageutilities.ImageCache;
import net.welnetix.GymAndSlim.imageutilities.ImageFetcher;
import net.welnetix.GymAndSlim.imageutilities.ImageResizer;
import net.welnetix.GymAndSlim.imageutilities.ImageWorker;
import net.welnetix.GymAndSlim.model.Notification;
import net.welnetix.GymAndSlim.util.Utils;

public class NotificationsAdapter extends ArrayAdapter<Notification> {
    private final Activity mContext;
    private final List<Notification> notifications;
    private ImageResizer mImageWorker;
    /**
     * Set from outside this class; while true, rows whose thumbnail is not cached stay blank
     * instead of starting a load.
     */
    public boolean isScrolling;
    /**
     * Maps a row position to its thumbnail URI, built from the notification's cover image, and
     * reports the list size so the image worker can resolve positions.
     */
    private final ImageWorker.ImageWorkerAdapter imageWorkerUrlsAdapter = new ImageWorker.ImageWorkerAdapter() {
        @Override
        public Object getItem(int num) {
            return Utils.getUriForImageThumb(notifications.get(num).getCoverImage());
        }

        @Override
        public int getSize() {
            return notifications.size();
        }
    };

    public NotificationsAdapter(Activity context, List<Notification> notifications) {
        super(context, R.layout.notification_list_item, R.id.title, notifications);
        this.mContext = context;
        this.notifications = notifications;
        // The longest screen dimension is used as the target image size, so a decoded thumbnail is
        // not larger than the screen in either orientation.
        mImageWorker = new ImageFetcher(mContext, Utils.getLongestScreenDimension(mContext));
        mImageWorker.setAdapter(imageWorkerUrlsAdapter);
        // Looks the cache up by name, so adapters that ask for the same name share one cache
        // instead of each creating their own.
        mImageWorker.setImageCache(ImageCache.findOrCreateCache(mContext, "puublixCache"));
        mImageWorker.setImageFadeIn(true);
    }

    @Override
    public Filter getFilter() {
        return super.getFilter();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Notification notification = getItem(position);
        View view = convertView;
        // A recycled view is reused only if its tag is this adapter's holder; any other view is
        // ignored and a fresh row is inflated.
        if (view == null || !(view.getTag() instanceof NotificationHolder)) {
            //Creo la vista
            LayoutInflater inflater = ((LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            view = inflater.inflate(R.layout.notification_list_item, parent, false);

            NotificationHolder viewHolder = new NotificationHolder();
            ViewGroup mLayoutRootNode = (ViewGroup) view.findViewById(R.id.rootNode);

            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.coverImage = (ImageView) view.findViewById(R.id.imgCoverNotification);
            viewHolder.chkDeleteItem = (CheckBox) view.findViewById(R.id.chkDeleteItem);

            view.setTag(viewHolder);

            // The typeface is applied only when a row is inflated; recycled rows keep the typeface
            // they already have.
            Utils.changeTypeFace(mContext, mLayoutRootNode);
        }
        NotificationHolder holder = (NotificationHolder) view.getTag();

        if (notification.getCoverImage() != null) {
            if (!isScrolling) {
                holder.coverImage.setVisibility(View.VISIBLE);
                mImageWorker.loadImage(position, holder.coverImage);
            } else if (mImageWorker.imageInCache(position)) {
                holder.coverImage.setVisibility(View.VISIBLE);
                mImageWorker.loadImage(position, holder.coverImage);
            } else {
                // INVISIBLE rather than GONE keeps the image's space in the layout, so the row
                // does not change height when the image arrives later.
                holder.coverImage.setVisibility(View.INVISIBLE);
            }
        } else {
            // Notifications without a cover image get the shared logo bitmap; visibility is reset
            // because a recycled row may have been left invisible.
            holder.coverImage.setVisibility(View.VISIBLE);
            holder.coverImage.setImageBitmap(getDefaultCoverBitmap());
        }

        holder.title.setText(notification.getTitle());
        // The check state is set before the listener is replaced, and an OnClickListener only
        // fires on user taps, so this setChecked call does not write back into the model.
        holder.chkDeleteItem.setChecked(notification.isSelected());
        // A new listener is attached on every bind so that a recycled checkbox updates the
        // notification now shown in the row, not the one it was first created for.
        holder.chkDeleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notification.setSelected(((CheckBox) v).isChecked());
            }
        });

        return view;
    }

    /**
     * Decoded lazily on first use and then reused for every row without a cover image.
     */
    private Bitmap defaultCoverBitmap;

    private Bitmap getDefaultCoverBitmap() {
        if (defaultCoverBitmap == null) {
            defaultCoverBitmap = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.logo_aux);
        }

        return defaultCoverBitmap;
    }

    class NotificationHolder {
        TextView title;
        ImageView coverImage;
        CheckBox chkDeleteItem;
    }
}
