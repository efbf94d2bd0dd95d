/*
 * Opens CatalogActivity from the start screen with extras that mark it as a local book reached
 * from the main screen rather than the shelf.
 */
package com.bridetra.coolreader.ui;

import android.content.Intent;
import android.view.View;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.reader.CatalogActivity;

class OpenCatalogClickListener implements View.OnClickListener {

    final StartActivity activity;

    OpenCatalogClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, CatalogActivity.class);
        intent.putExtra("isFromShelf", false);
        intent.putExtra("isLocalBook", true);
        intent.putExtra("isFromMain", true);
        this.activity.startActivity(intent);
        // This must follow startActivity so the right-in slide applies to this transition.
        this.activity.overridePendingTransition(R.anim.right_in, R.anim.main_out);
    }
}
