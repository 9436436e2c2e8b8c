package com.landetia.freestufftimes.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetia.freestufftimes.R;
import com.landetia.freestufftimes.activity.MainActivity;
import com.landetia.freestufftimes.model.FreeStuffTimesItem;

import java.util.List;

/**
 * Wraps the caller's list without copying it, so the caller must mutate that same list and then
 * notify. Every instance compares equal.
 */
public class SwipeListAdapter extends BaseAdapter implements Comparable {

	private Activity activity;
	private LayoutInflater inflater;
	private List<FreeStuffTimesItem> itemList;


	public SwipeListAdapter(Activity activity, List<FreeStuffTimesItem> itemList) {
		this.activity = activity;
		this.itemList = itemList;

	}

	/**
	 * The argument is ignored. The adapter keeps showing the list it was constructed with.
	 */
	public void dataChanged(List<FreeStuffTimesItem> itemList) {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int location) {
		return itemList.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item if the list order changes.
		return position;
	}

	private class ViewHolder {
        public TextView mTitle;
        public ImageView mReadUnReadStatus;
    }

	@SuppressWarnings("static-access")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = convertView;
        ViewHolder holder;
		if (view == null) {
            // Inflated without a parent, so any layout params set on the root of list_row are not
            // applied.
            view = inflater.inflate(R.layout.list_row, null, false);
            holder = new ViewHolder();
            holder.mTitle = view.findViewById(R.id.title);
            holder.mReadUnReadStatus = view.findViewById(R.id.read_or_unread_one);
            view.setTag(holder);
		}else{
            holder = (ViewHolder) view.getTag();
        }

        // Marks the row as read when its id is among the stored read ids
        boolean flag = false;
        // This does a linear scan of every read id for each bound row, and it continues past a
        // match. If the position is past the end of the list, the exception is swallowed and a
        // recycled view keeps its previous title and icon.
        try {
            for (int idIndex = 0; idIndex < MainActivity.LIST_READ_ID_SUGAR.size(); idIndex++) {
                if (MainActivity.LIST_READ_ID_SUGAR.get(idIndex).getStuffId() == itemList.get(position).getId()){
                    flag = true;
                }
            }
            holder.mTitle.setText(itemList.get(position).getTitle());

            if(flag)
                holder.mReadUnReadStatus.setImageResource(R.drawable.read);
            else
                holder.mReadUnReadStatus.setImageResource(R.drawable.circle);

        }
        catch(IndexOutOfBoundsException e) {
        }

        return view;

	}

	@Override
	public int compareTo(Object another) {
		return 0;
	}

}
