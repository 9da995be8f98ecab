/*
 * Shows a form's steps as pages of a RecyclerView adapter. setStepForms, setForms and
 * setStepTitles replace all steps or titles and redraw every page, while updateStep fills one step
 * and redraws only its page. Each page is a scroll view around a vertical column. Binding empties
 * the column, adds the step's title when it has one, then moves each field's existing view into
 * it.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The steps of a multi-step form as pages of a ViewPager2: each page shows its step's title and
 * the views of the step's fields, in a scrolling column. A step not loaded yet shows an empty page.
 */
public class FormPagerAdapter extends RecyclerView.Adapter<FormPagerAdapter.StepHolder> {

    /**
     * A null entry is a step not loaded yet, and its page shows only its title.
     */
    private List<List<FormData>> steps = new ArrayList<>();
    /**
     * The caller's array is kept as it is, so updateStep writes titles into that same array.
     */
    private String[] titles = new String[0];

    public void setStepForms(ArrayList<FormData>[] forms) {
        steps = new ArrayList<>();
        for (ArrayList<FormData> step : forms) {
            steps.add(step);
        }
        notifyDataSetChanged();
    }

    public void setForms(FormData[][] forms) {
        steps = new ArrayList<>();
        for (FormData[] step : forms) {
            steps.add(step == null ? null : Arrays.asList(step));
        }
        notifyDataSetChanged();
    }

    public void setStepTitles(String[] stepTitles) {
        titles = stepTitles != null ? stepTitles : new String[0];
        notifyDataSetChanged();
    }

    /** Shows a step that was just loaded. */
    public void updateStep(List<FormData> fields, String title, int index) {
        // Pads with null steps so the index exists. With 2 steps and index 4, nulls go in at 2, 3
        // and 4, then index 4 is set.
        while (steps.size() <= index) {
            steps.add(null);
        }
        steps.set(index, fields);
        // A title past the end of the array is dropped, but the page still shows its fields.
        if (index < titles.length) {
            titles[index] = title;
        }
        notifyItemChanged(index);
    }

    public void updateStep(FormData[] fields, String title, int index) {
        updateStep(fields == null ? null : Arrays.asList(fields), title, index);
    }

    @Override
    public int getItemCount() {
        // With 3 titles and 5 steps there are 5 pages, and pages past the steps show only a title.
        return Math.max(steps.size(), titles.length);
    }

    @NonNull
    @Override
    public StepHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        ScrollView scroll = new ScrollView(context);
        scroll.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(column, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new StepHolder(scroll, column);
    }

    @Override
    public void onBindViewHolder(@NonNull StepHolder holder, int position) {
        // Holders are reused for other positions, so the old page's views must go first.
        holder.column.removeAllViews();
        Context context = holder.column.getContext();
        String title = position < titles.length ? titles[position] : null;
        if (title != null && !title.isEmpty()) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(20);
            // 16dp in pixels, with half of that below the title.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            titleView.setPadding(padding, padding, padding, padding / 2);
            holder.column.addView(titleView);
        }
        List<FormData> fields = position < steps.size() ? steps.get(position) : null;
        if (fields == null) {
            return;
        }
        for (FormData field : fields) {
            View view = field != null ? field.getView() : null;
            if (view == null) {
                continue;
            }
            // A view can have only one parent, and a field's view may still be in another page's
            // column. Without detaching it, addView would throw.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            holder.column.addView(view);
        }
    }

    static class StepHolder extends RecyclerView.ViewHolder {
        final LinearLayout column;

        StepHolder(View page, LinearLayout column) {
            super(page);
            this.column = column;
        }
    }
}
