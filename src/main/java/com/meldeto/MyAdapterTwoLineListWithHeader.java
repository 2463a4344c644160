package com.meldeto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyAdapterTwoLineListWithHeader<T, E> extends BaseAdapter
{

	private LayoutInflater mInflater;
	private ArrayList<T> mTitle;
	private ArrayList<T> mDesc;
	private ArrayList<E> currentList;

	public ArrayList<E> getCurrentList()
	{
		return currentList;
	}

	public void setCurrentList(ArrayList<E> currentList)
	{
		this.currentList = currentList;
	}

	private int headerViewId, headerTextId;
	private MyHashMap<T, Integer> headerValues;

	public MyHashMap<T, Integer> getHeaderValues()
	{
		return headerValues;
	}

	public void setHeaderValues(MyHashMap<T, Integer> headerValues)
	{
		this.headerValues = headerValues;
	}

	public void changeSource()
	{
		// Header values are the row positions where each header goes, measured in the final list
		// with headers included.
		ArrayList<Integer> arrHeaderPos = new ArrayList<Integer>(headerValues.values());
		Collections.sort(arrHeaderPos, new Comparator<Integer>()
		{

			@Override
			public int compare(Integer object1, Integer object2)
			{
				// Ascending order, e.g. [0, 5, 3] becomes [0, 3, 5].
				return object1 < object2 ? -1 : (object1 > object2 ? 1 : 0);
			}
		});

		System.out.println(arrHeaderPos);

		// Insert header rows from the lowest position up; a null entry marks a header
		for (Integer i : arrHeaderPos)
		{
			// Inserting from the lowest position up means every header above is already in
			// place, so each position is counted in the final list.
			mTitle.add(i, headerValues.getKeyByValue(i));
			// A null in currentList is what marks a header row for getItemViewType, isEnabled and
			// getView.
			mDesc.add(i, null);
			currentList.add(i, null);
		}
	}

	public ArrayList<T> getmTitle()
	{
		return mTitle;
	}

	public void setmTitle(ArrayList<T> mTitle)
	{
		this.mTitle = mTitle;
	}

	public ArrayList<T> getmDesc()
	{
		return mDesc;
	}

	public void setmDesc(ArrayList<T> mDesc)
	{
		this.mDesc = mDesc;
	}

	public MyAdapterTwoLineListWithHeader(LayoutInflater inflater, int headerView, int headerText, MyHashMap<T, Integer> headerValues)
	{
		mInflater = inflater;
		headerViewId = headerView;
		headerTextId = headerText;
		this.headerValues = headerValues;
	}

	/***
	 * The number of items in the list is the number of titles.
	 * 
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount()
	{
		return mTitle.size();
	}

	/**
	 * Returns the position itself as the item.
	 * 
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Object getItem(int position)
	{
		return position;
	}

	/**
	 * Use the array index as a unique id.
	 * 
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		// Header rows cannot be selected, so not all items are enabled.
		return false;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Type 0 is a header and type 1 a data row; the count of 2 lets ListView recycle each kind
		// only into its own layout.
		return ((currentList.get(position) == null) ? 0 : 1);
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public boolean isEnabled(int position)
	{
		if (currentList.get(position) == null)
			return false;
		else
			return true;
	}

	/**
	 * Make a view to hold each row.
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to re-inflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null)
		{
			if (currentList.get(position) == null)
			{
				convertView = mInflater.inflate(headerViewId, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(headerTextId);
				convertView.setTag(holder);
			}
			else
			{
				convertView = mInflater.inflate(R.layout.list_item_title_desc, null);
				// Creates a ViewHolder and store references to the two children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				convertView.setTag(holder);
			}
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Header rows have no desc view, so only the title is set for them.
		if (currentList.get(position) == null)
			holder.title.setText(mTitle.get(position).toString());
		else
		{
			System.out.println(position);
			holder.title.setText(mTitle.get(position).toString());
			holder.desc.setText(mDesc.get(position).toString());
		}

		return convertView;
	}

	private static class ViewHolder
	{
		TextView title;
		TextView desc;
	}
}
