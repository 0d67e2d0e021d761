/*
 * Dialog fragment that builds one of five dialogs from the id stored in its arguments. Each case
 * reads its strings from resources and attaches listener classes $1 to $9, which act on the target
 * fragment. For that reason the target fragment must be a PanoramasFragment.
 */
package com.melrodor.android360.fragments.panoramas;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.ap;
import android.support.v7.a.ad;

public class PanoramasFragment$PanoramasDialogFragment extends ap
{
  /**
   * The id is stored in the arguments Bundle, which Android keeps when the fragment is recreated,
   * so the same dialog is rebuilt.
   */
  public static PanoramasFragment$PanoramasDialogFragment newInstance(int dialogId)
  {
    PanoramasFragment$PanoramasDialogFragment dialogFragment = new PanoramasFragment$PanoramasDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("dialog_id", dialogId);
    dialogFragment.setArguments(bundle);
    return dialogFragment;
  }

  /**
   * The fragment must come from newInstance, because without arguments getArguments returns null
   * and this call throws.
   */
  public int getDialogId()
  {
    return getArguments().getInt("dialog_id");
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    ad builder = new ad(getActivity());
    // Four cases attach a 2131231224 listener and a 2131231022 cancel listener, while 2131492875
    // attaches a single item list.
    switch (getDialogId())
    {
    case 2131492873:
      builder.b(getResources().getString(2131231041)).a(getResources().getString(2131230871)).a(true).a(getString(2131231224), new PanoramasFragment$PanoramasDialogFragment$2(this)).b(getString(2131231022), new PanoramasFragment$PanoramasDialogFragment$1(this));
      break;
    case 2131492874:
      builder.b(getResources().getString(2131231040)).a(getResources().getString(2131230872)).a(true).a(getString(2131231224), new PanoramasFragment$PanoramasDialogFragment$4(this)).b(getString(2131231022), new PanoramasFragment$PanoramasDialogFragment$3(this));
      break;
    case 2131492875:
      builder.a(getString(2131230799));
      builder.c(2131623941, new PanoramasFragment$PanoramasDialogFragment$9(this));
      break;
    case 2131492885:
      builder.b(getResources().getString(2131231043)).a(getResources().getString(2131231123)).a(true).a(getString(2131231224), new PanoramasFragment$PanoramasDialogFragment$8(this)).b(getString(2131231022), new PanoramasFragment$PanoramasDialogFragment$7(this));
      break;
    case 2131492886:
      builder.b(getResources().getString(2131231042)).a(getResources().getString(2131231124)).a(true).a(getString(2131231224), new PanoramasFragment$PanoramasDialogFragment$6(this)).b(getString(2131231022), new PanoramasFragment$PanoramasDialogFragment$5(this));
      break;
    // An unknown id sets nothing on the builder, so the dialog is built with no title, text or
    // buttons.
    default:
      break;
    }
    return builder.b();
  }
}
