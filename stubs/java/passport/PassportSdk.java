// Stand-in for the passport sign-in service: a plain dialog asking for an account name.
// OK with a name signs in (uid = the name, tokens from PassportToken), OK with an empty name fails,
// Cancel (or backing out of the dialog) cancels. Nothing is sent anywhere.
package passport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public final class PassportSdk {

    public interface Callback {
        void onSuccess(String uid, String ppinf, String ppmdig, String pprdig);

        void onFail(String msg);

        void onCancel();
    }

    private PassportSdk() {
    }

    public static void login(Context context, final Callback callback) {
        final EditText nameEdit = new EditText(context);
        nameEdit.setSingleLine(true);
        nameEdit.setHint("账号");
        new AlertDialog.Builder(context)
                .setTitle("通行证登录")
                .setView(nameEdit)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String uid = nameEdit.getText().toString().trim();
                        if (uid.isEmpty()) {
                            callback.onFail("账号不能为空");
                        } else {
                            callback.onSuccess(uid, PassportToken.derive("ppinf", uid),
                                    PassportToken.derive("ppmdig", uid), PassportToken.derive("pprdig", uid));
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
