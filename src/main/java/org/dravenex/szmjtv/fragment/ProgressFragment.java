/*
 * Dialog fragment that shows a progress message. Its view comes from FragmentProgressBinding, and
 * setMessage writes to that view's text only once the view exists. While resumed, the back key
 * closes the dialog when dismissable is true and is consumed either way; other keys get the
 * default handling. Touches outside do not cancel it, and show first removes this fragment from
 * the manager before showing it again.
 */
package org.dravenex.szmjtv.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.dravenex.szmjtv.databinding.FragmentProgressBinding;

public final class ProgressFragment extends DialogFragment
{
    public static final Factory factory = new Factory();

    /**
     * Read by the back-key listener; when false, back is still consumed but the dialog stays open.
     */
    private boolean dismissable = true;

    /**
     * Set in onCreateView; until then it is null and setMessage skips the update.
     */
    private FragmentProgressBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        binding = FragmentProgressBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Dialog dialog = getDialog();
        if (null != dialog)
        {
            // Set in onResume, by which point the dialog exists; getDialog can still be null,
            // which is checked above.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_BACK:
                        {
                            if (dismissable)
                            {
                                ProgressFragment.this.dismiss();
                            }
                        } break;
                        default:
                        {
                            return false;
                        }
                    }
                    // Back returns true even when not dismissable, so the dialog's own back
                    // handling never runs and cannot cancel it.
                    return true;
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();
        if (null != dialog)
        {
            // With outside touches ignored and back handled above, the dialog closes only through
            // dismiss.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag)
    {
        try
        {
            // A separate committed transaction removes this fragment before the normal show adds
            // it under tag; an exception from either step is printed and dropped, so the caller
            // sees no error and the dialog may not appear.
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(this);
            transaction.commit();
            super.show(manager, tag);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void setMessage(@NonNull String message)
    {
        if (null != binding)
        {
            binding.tvProgressInfo.setText(message);
        }
    }

    /**
     * BaseFragment calls create once per view creation to get a fresh dialog.
     */
    public static final class Factory
    {
        private Factory() { }

        public final ProgressFragment create()
        {
            return new ProgressFragment();
        }
    }
}
