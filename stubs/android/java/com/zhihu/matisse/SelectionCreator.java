/*
 * Stand-in for SelectionCreator of Matisse 0.5.x (com.zhihu.matisse), which no registry here
 * serves. forResult opens the system's picker (ACTION_GET_CONTENT) for the chosen types, allowing
 * several items when more than one may be selected. Holds only the members this app calls.
 */
package com.zhihu.matisse;

import android.content.Intent;
import android.support.annotation.StyleRes;
import android.support.v4.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

public final class SelectionCreator {

    private final Fragment mFragment;
    private final Set<MimeType> mMimeTypes;
    private int mMaxSelectable = 1;

    SelectionCreator(Fragment fragment, Set<MimeType> mimeTypes) {
        mFragment = fragment;
        mMimeTypes = mimeTypes;
    }

    /** The system picker draws itself, so the theme has nothing to apply to. */
    public SelectionCreator theme(@StyleRes int themeId) {
        return this;
    }

    /** The system picker shows no selection numbers, so this has nothing to apply to. */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    /** Matisse.obtainPathResult keeps at most this many of the picked items. */
    public SelectionCreator maxSelectable(int maxSelectable) {
        mMaxSelectable = maxSelectable;
        return this;
    }

    /** The system picker loads its own thumbnails, so the engine is not used. */
    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    /** The result comes back to the fragment's onActivityResult under requestCode. */
    public void forResult(int requestCode) {
        String[] mimeTypes = new String[mMimeTypes.size()];
        boolean allImages = true;
        int i = 0;
        for (MimeType mimeType : mMimeTypes) {
            mimeTypes[i++] = mimeType.mMimeTypeName;
            allImages &= mimeType.mMimeTypeName.startsWith("image/");
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(allImages ? "image/*" : "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelectable > 1);
        Matisse.sContext = mFragment.getContext().getApplicationContext();
        Matisse.sMaxSelectable = mMaxSelectable;
        mFragment.startActivityForResult(intent, requestCode);
    }
}
