/*
 * Asks the system for runtime permissions on behalf of a fragment and reports one yes-or-no
 * answer. startPermissionRequest packs the permissions into the requested_permission extra and
 * starts this activity for the fragment's result. onCreate drops those already granted and
 * finishes with true if none remain. It shows an explanation dialog first when any needs a
 * rationale, and otherwise requests them at once. The outcome returns through finishWithResult as
 * a boolean under the same extra key, always with the result code RESULT_OK.
 */
package zalnovio;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.jallera.cartoon.art.pics.photo.editor.R;

import java.util.ArrayList;
import java.util.Arrays;

public class RuntimePermissionActivity extends AppCompatActivity {

    /**
     * Keeps the input order; an empty list gives an empty list, and a null list, as when the
     * intent lacks the extra, throws at the loop.
     */
    private ArrayList<String> filterUngrantedPermissions(ArrayList<String> permissions) {
        ArrayList<String> ungrantedPermissions =
                new ArrayList<>(permissions.size());

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(RuntimePermissionActivity.this,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                ungrantedPermissions.add(permission);
            }
        }

        return ungrantedPermissions;
    }

    /**
     * The first permission is required and any others follow it in order; morePermissions is null
     * only when the caller passes null explicitly. For example, CAMERA plus one more gives a
     * two-item list with CAMERA first.
     */
    public static void startPermissionRequest(Fragment fragment,
                                              int requestCode,
                                              String requestedPermission,
                                              String... morePermissions) {

        FragmentActivity activity = fragment.getActivity();

        Intent intent = new Intent(activity, RuntimePermissionActivity.class);

        int requestedPermissionsLength = 1 + (morePermissions != null ?
                morePermissions.length : 0);

        ArrayList<String> requestedPermissions = new ArrayList<>
                (requestedPermissionsLength);

        requestedPermissions.add(requestedPermission);
        if (morePermissions != null) {
            requestedPermissions.addAll(Arrays.asList(morePermissions));
        }

        intent.putStringArrayListExtra("requested_permission", requestedPermissions);

        // Starting from the fragment routes the result and requestCode back to that fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, requestCode);

    }

    /**
     * Ok requests the whole array passed in; Cancel and dismissing the dialog both finish with
     * false.
     */
    private void showRationaleDialog(String message, final String[] permissions) {

        new AlertDialog.Builder(RuntimePermissionActivity.this)
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        askPermissions(permissions);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finishWithResult(false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        finishWithResult(false);
                    }
                })
                .create().show();
    }

    /**
     * Code 1 is the one case onRequestPermissionsResult handles itself.
     */
    private void askPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(RuntimePermissionActivity.this, permissions, 1);
    }

    /**
     * Collects, in order, the permissions for which the platform says an explanation should be
     * shown before asking again.
     */
    private ArrayList<String> filterRationalePermissions(ArrayList<String> permissions) {
        ArrayList<String> rationalePermissions = new ArrayList<>(permissions.size());

        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(RuntimePermissionActivity.this,
                    permission))
                rationalePermissions.add(permission);
        }

        return rationalePermissions;
    }

    /**
     * The result code is RESULT_OK whether or not access was given, so callers must read the
     * boolean extra.
     */
    private void finishWithResult(boolean isGranted) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("requested_permission", isGranted);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        ArrayList<String> requestedPermissions = intent.getStringArrayListExtra
                ("requested_permission");

        // From here on the list holds only ungranted permissions, so both the dialog and the
        // direct request skip those already given.
        requestedPermissions = filterUngrantedPermissions(requestedPermissions);

        ArrayList<String> rationalePermissions = filterRationalePermissions(requestedPermissions);

        if (!rationalePermissions.isEmpty()) {

            // The message starts from the string resource and then appends the rationale
            // permissions from index 1 on: with two of them, only the second is added after a
            // comma.
            String message = getString(R.string.zalnovio__request_write_storage_permission_text);
            for (int i = 1; i < rationalePermissions.size(); i++) {
                message += ", " + rationalePermissions.get(i);
            }

            // The dialog asks for every ungranted permission, not just those needing a rationale.
            showRationaleDialog(message, requestedPermissions.toArray(
                    new String[requestedPermissions.size()]));
        } else {
            // An empty list means all were already granted, so the activity closes with true
            // without a system prompt.
            if (requestedPermissions.isEmpty()) {
                finishWithResult(true);
            } else {
                askPermissions(requestedPermissions.toArray(
                        new String[requestedPermissions.size()]));
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1: {

                // A single denial reports false. An empty grantResults array (an interrupted
                // request) skips the loop and reports false too.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        finishWithResult(false);
                        return;
                    }
                }

                finishWithResult(grantResults.length > 0);
                break;
            }
            default: {
                // Other request codes go to the superclass handler.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }


        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        setVisible(true);
    }
}
