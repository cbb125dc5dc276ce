/*
 * Shows a five-option playback rate picker. When the checked radio button changes, the chosen rate
 * goes to the hosting SpeedDialog, and the buttons are restyled so only the chosen one has the
 * blue background and colour. setCurSpeed is public, so the host can also restyle the buttons for
 * a rate without sending that rate back to the dialog. Both paths use the bound buttons, so they
 * work only after view binding and before unbind.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.cz.wakkaa.R;
import com.cz.wakkaa.base.NoTitleBarDelegate;
import com.cz.wakkaa.ui.widget.dialog.SpeedDialog;

public class SpeedDelegate extends NoTitleBarDelegate {
  /**
   * The ids map to rates in the switch below: speed_0_75 to 0.75, speed_1 to 1, speed_1_25 to
   * 1.25, speed_1_5 to 1.5 and speed_2 to 2, with button1 through button5 in that order.
   */
  @BindView(R.id.speed_rg)
  RadioGroup radioGroup;
  @BindView(R.id.speed_0_75)
  RadioButton button1;
  @BindView(R.id.speed_1)
  RadioButton button2;
  @BindView(R.id.speed_1_25)
  RadioButton button3;
  @BindView(R.id.speed_1_5)
  RadioButton button4;
  @BindView(R.id.speed_2)
  RadioButton button5;

  @Override
  public int getContentLayoutId() {
    return R.layout.dialog_speed;
  }

  @Override
  public void initWidget() {
    super.initWidget();

    // checkedId is the id of the checked button. Each case first passes the rate to the dialog, then
    // restyles the buttons. Any other id, such as -1 after the group is cleared, does nothing.
    radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
      switch (checkedId) {
        case R.id.speed_0_75:
          setSpeed(0.75f);
          setCurSpeed(0.75f);
          break;
        case R.id.speed_1:
          setSpeed(1f);
          setCurSpeed(1f);
          break;
        case R.id.speed_1_25:
          setSpeed(1.25f);
          setCurSpeed(1.25f);
          break;
        case R.id.speed_1_5:
          setSpeed(1.5f);
          setCurSpeed(1.5f);
          break;
        case R.id.speed_2:
          setSpeed(2f);
          setCurSpeed(2f);
          break;
      }
    });
  }

  /**
   * Uses exact float equality, which holds for these five literals because each is exact in
   * binary. Any other value, for example 1.1f, matches no branch and leaves every button as it
   * was. The method only changes styling and never checks a radio button.
   */
  public void setCurSpeed(float curSpeed) {
    if (curSpeed == 0.75f) {
      // Selected style is the shape_blue_20 background with colour c_608bd1, and every other
      // button gets no background and white text.
      button1.setBackground(getResources().getDrawable(R.drawable.shape_blue_20));
      button1.setTextColor(getResources().getColor(R.color.c_608bd1));
      button2.setBackground(null);
      button2.setTextColor(getResources().getColor(R.color.white));
      button3.setBackground(null);
      button3.setTextColor(getResources().getColor(R.color.white));
      button4.setBackground(null);
      button4.setTextColor(getResources().getColor(R.color.white));
      button5.setBackground(null);
      button5.setTextColor(getResources().getColor(R.color.white));
    } else if (curSpeed == 1f) {
      button1.setBackground(null);
      button1.setTextColor(getResources().getColor(R.color.white));
      button2.setBackground(getResources().getDrawable(R.drawable.shape_blue_20));
      button2.setTextColor(getResources().getColor(R.color.c_608bd1));
      button3.setBackground(null);
      button3.setTextColor(getResources().getColor(R.color.white));
      button4.setBackground(null);
      button4.setTextColor(getResources().getColor(R.color.white));
      button5.setBackground(null);
      button5.setTextColor(getResources().getColor(R.color.white));
    } else if (curSpeed == 1.25f) {
      button1.setBackground(null);
      button1.setTextColor(getResources().getColor(R.color.white));
      button2.setBackground(null);
      button2.setTextColor(getResources().getColor(R.color.white));
      button3.setBackground(getResources().getDrawable(R.drawable.shape_blue_20));
      button3.setTextColor(getResources().getColor(R.color.c_608bd1));
      button4.setBackground(null);
      button4.setTextColor(getResources().getColor(R.color.white));
      button5.setBackground(null);
      button5.setTextColor(getResources().getColor(R.color.white));
    } else if (curSpeed == 1.5f) {
      button1.setBackground(null);
      button1.setTextColor(getResources().getColor(R.color.white));
      button2.setBackground(null);
      button2.setTextColor(getResources().getColor(R.color.white));
      button3.setBackground(null);
      button3.setTextColor(getResources().getColor(R.color.white));
      button4.setBackground(getResources().getDrawable(R.drawable.shape_blue_20));
      button4.setTextColor(getResources().getColor(R.color.c_608bd1));
      button5.setBackground(null);
      button5.setTextColor(getResources().getColor(R.color.white));
    } else if (curSpeed == 2f) {
      button1.setBackground(null);
      button1.setTextColor(getResources().getColor(R.color.white));
      button2.setBackground(null);
      button2.setTextColor(getResources().getColor(R.color.white));
      button3.setBackground(null);
      button3.setTextColor(getResources().getColor(R.color.white));
      button4.setBackground(null);
      button4.setTextColor(getResources().getColor(R.color.white));
      button5.setBackground(getResources().getDrawable(R.drawable.shape_blue_20));
      button5.setTextColor(getResources().getColor(R.color.c_608bd1));
    }
  }

  /**
   * The hosting fragment must be a SpeedDialog; with any other fragment the cast throws
   * ClassCastException.
   */
  private void setSpeed(float speed) {
    SpeedDialog speedDialog = (SpeedDialog) getFragment();
    speedDialog.setSpeed(speed);
  }
}
