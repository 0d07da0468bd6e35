/*
 * A row of five face images that works as a tappable rating control from 0 to 5. Each click
 * handler sets score from its own toggle flag, then forces the flags before it on and those after
 * it off. updateUI redraws all five images from score alone. The caller adds view to a layout and
 * reads getRating.
 */
package com.welsaro.automarket.user.app.fragment.mine.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.welsaro.automarket.user.app.R;

public class StarRat
{
	private ImageView im_1;
	private ImageView im_2;
	private ImageView im_3;
	private ImageView im_4;
	private ImageView im_5;
	/**
	 * Per-face toggle state. A second tap on the face that matches the current score turns it off
	 * and lowers the score by one.
	 */
	private boolean isOn_1 = false;
	private boolean isOn_2 = false;
	private boolean isOn_3 = false;
	private boolean isOn_4 = false;
	private boolean isOn_5 = false;
	/**
	 * The current rating; every handler sets it to a whole number from 0 to 5, so the equality
	 * tests in updateUI always match one case.
	 */
	private float score;
	private Context context;
	public View view;
	private LayoutInflater mInflater;


	/**
	 * Maps the score to images; a score of 1 lights the first face with smile_str instead of
	 * smile_on.
	 */
	private void updateUI()
	{
		if (score == 0)
		{
			im_1.setImageResource(R.drawable.smile_off);
			im_2.setImageResource(R.drawable.smile_off);
			im_3.setImageResource(R.drawable.smile_off);
			im_4.setImageResource(R.drawable.smile_off);
			im_5.setImageResource(R.drawable.smile_off);
		}
		else if (score == 1)
		{
			im_1.setImageResource(R.drawable.smile_str);
			im_2.setImageResource(R.drawable.smile_off);
			im_3.setImageResource(R.drawable.smile_off);
			im_4.setImageResource(R.drawable.smile_off);
			im_5.setImageResource(R.drawable.smile_off);
		}
		else if (score == 2)
		{
			im_1.setImageResource(R.drawable.smile_on);
			im_2.setImageResource(R.drawable.smile_on);
			im_3.setImageResource(R.drawable.smile_off);
			im_4.setImageResource(R.drawable.smile_off);
			im_5.setImageResource(R.drawable.smile_off);
		}
		else if (score == 3)
		{
			im_1.setImageResource(R.drawable.smile_on);
			im_2.setImageResource(R.drawable.smile_on);
			im_3.setImageResource(R.drawable.smile_on);
			im_4.setImageResource(R.drawable.smile_off);
			im_5.setImageResource(R.drawable.smile_off);
		}
		else if (score == 4)
		{
			im_1.setImageResource(R.drawable.smile_on);
			im_2.setImageResource(R.drawable.smile_on);
			im_3.setImageResource(R.drawable.smile_on);
			im_4.setImageResource(R.drawable.smile_on);
			im_5.setImageResource(R.drawable.smile_off);
		}
		else if (score == 5)
		{
			im_1.setImageResource(R.drawable.smile_on);
			im_2.setImageResource(R.drawable.smile_on);
			im_3.setImageResource(R.drawable.smile_on);
			im_4.setImageResource(R.drawable.smile_on);
			im_5.setImageResource(R.drawable.smile_on);
		}
	}

	public float getRating()
	{
		return score;
	}

	public StarRat(Context context)
	{
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Inflated without a parent; the owner attaches view to its own layout.
		view = mInflater.inflate(R.layout.ll_star, null);
		im_1 = (ImageView) view.findViewById(R.id.start_1);
		im_2 = (ImageView) view.findViewById(R.id.start_2);
		im_3 = (ImageView) view.findViewById(R.id.start_3);
		im_4 = (ImageView) view.findViewById(R.id.start_4);
		im_5 = (ImageView) view.findViewById(R.id.start_5);
		im_1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the first face when the score is above 1 sets the score to 1; with the
				// score at 1 or 0, each tap toggles between 1 and 0.
				if (score > 1)
					isOn_1 = true;
				else
					isOn_1 = isOn_1 ? false : true;

				if (isOn_1)
					score = 1;
				else
					score = 0;
				isOn_2 = false;
				isOn_3 = false;
				isOn_4 = false;
				isOn_5 = false;
				updateUI();
			}
		});
		im_2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// For example, with the score at 4 a tap sets 2; tapping again toggles isOn_2 off
				// and gives 1.
				if (score > 2)
					isOn_2 = true;
				else
					isOn_2 = !isOn_2;
				if (isOn_2)
					score = 2;
				else
					score = 1;
				isOn_3 = false;
				isOn_4 = false;
				isOn_5 = false;
				isOn_1 = true;
				updateUI();
			}
		});
		im_3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (score > 3)
					isOn_3 = true;
				else
					isOn_3 = !isOn_3;
				if (isOn_3)
					score = 3;
				else
					score = 2;
				isOn_4 = false;
				isOn_5 = false;
				isOn_1 = true;
				isOn_2 = true;
				updateUI();
			}
		});
		im_4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (score > 4)
					isOn_4 = true;
				else
					isOn_4 = !isOn_4;
				if (isOn_4)
					score = 4;
				else
					score = 3;
				isOn_5 = false;
				isOn_1 = true;
				isOn_2 = true;
				isOn_3 = true;
				updateUI();
			}
		});
		im_5.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (score > 5)
					isOn_3 = true;
				else
					isOn_5 = !isOn_5;
				// Tapping the last face gives 5, and tapping it again gives 4.
				if (isOn_5)
					score = 5;
				else
					score = 4;
				isOn_1 = true;
				isOn_2 = true;
				isOn_3 = true;
				isOn_4 = true;
				updateUI();
			}
		});
	}


}
