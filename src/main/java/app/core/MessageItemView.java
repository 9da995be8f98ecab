/*
 * A list row view for a message-center Message. Both constructors inflate
 * custom_notification_message and look up its child views. setMessage stores the message and fills
 * in the title, the relative sent date, the unread indicator and the list icon. unbind hides the
 * indicator and marks the stored message read, so a row that has been bound and then unbound
 * counts as read. initViews must run before bind, because bind writes into the looked-up views.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.android.R;
import com.urbanairship.messagecenter.Message;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MessageItemView extends LinearLayout {

    private TextView title;
    private TextView date;
    private ImageView newMessage;
    private ImageView image;
    /**
     * Holds the last message passed to setMessage; unbind uses it, and it stays null until
     * setMessage is called.
     */
    private Message message;

    public MessageItemView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * A null message leaves every view showing its previous content.
     */
    private void bind(Message message) {
        if (message != null) {
            // Logs every key and value pair of getExtrasMap() before filling in the views.
            for (Map.Entry<String, String> items : message.getExtrasMap().entrySet()) {
                Logger3.d("AIRSHIP MESSAGE", "AIRSHIP KEY=" + items.getKey() + " VALUE=" + items.getValue());
            }
            title.setText(message.getTitle());
            setDate(message.getSentDate());
            updateNewIndicator(message);
            loadImage(message.getListIconUrl());
        }
    }

    private void loadImage(String imageUrl) {
        // Builds a placeholder from the numeric drawable id tinted with primary_color. The
        // ImageLoader chain then receives imageUrl, LoadPriority.IMMEDIATE, that placeholder and
        // the image view.
        Drawable placeholder = ViewUtils.getTintedDrawable(
                2131230999,
                R.color.primary_color,
                false);
        ImageLoader.with(GaltetiaOneApp.getAppContext()).u(imageUrl)
                .X0().R0().e0(LoadPriority.IMMEDIATE)
                .d0(placeholder).E0(image);
    }

    private void initViews(Context context) {
        View root = inflate(context, R.layout.custom_notification_message, this);
        image = root.findViewById(R.id.image_notification);
        title = root.findViewById(com.karumi.dexter.R.id.title);
        date = root.findViewById(R.id.date);
        newMessage = root.findViewById(R.id.new_message);
    }

    private void updateNewIndicator(Message message) {
        // isRead() true hides the new indicator; otherwise it is shown.
        if (message.isRead()) {
            newMessage.setVisibility(GONE);
        } else {
            newMessage.setVisibility(VISIBLE);
        }
    }

    /**
     * A null date leaves the previous date text in place. Otherwise the whole-day difference from
     * now is passed, along with the date and the resources, to formatRelativeDate, which produces
     * the displayed text.
     */
    private void setDate(Date date) {
        if (date != null) {
            long numberOfDays = ViewUtils.getTimeDifference(date.getTime(),
                    System.currentTimeMillis(), TimeUnit.DAYS);
            this.date
                    .setText(ViewUtils.formatRelativeDate(numberOfDays, date, getResources()));
        }
    }

    public void unbind() {
        // Hides the indicator even when no message is set; markRead() is called only when a
        // message exists.
        newMessage.setVisibility(GONE);
        if (message != null) {
            message.markRead();
        }
    }

    public void setMessage(Message message) {
        this.message = message;
        bind(message);
    }

    public ImageView getImage() {
        return image;
    }

    /**
     * This is the constructor used when the view is inflated from a layout; like the other
     * constructor, it calls initViews so the child views exist before setMessage.
     */
    public MessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
}
