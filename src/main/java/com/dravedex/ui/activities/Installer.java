package com.dravedex.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dravedex.commands.Command;
import com.dravedex.flashables.Flashable;
import com.dravedex.main.R;
import com.dravedex.ui.UIMain;
import com.dravedex.util.PreferencesManager;
import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.execution.CommandCapture;
import com.stericson.RootTools.execution.Shell;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Installs one zip through the stored recovery, then reboots into it.
 */
public class Installer extends AppCompatActivity {

    public static String FILE = "file";
    private static String RECOVERY_DIR = "/cache/recovery/";

    private Flashable flashable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installer);
        new UIMain(this).getUi().registerActionBar(getSupportActionBar(),
                getString(R.string.install), true);
        flashable = new Flashable(new File(getIntent().getStringExtra(FILE)));
        ((TextView) findViewById(R.id.info)).setText(flashable.getFile().getName() + "\n"
                + type(this, flashable) + "\n" + flashable.getReleaseVersion() + "\n"
                + flashable.getReleaseIncremental());
        findViewById(R.id.install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                install();
            }
        });
    }

    private void install() {
        PreferencesManager prefm = new PreferencesManager(this);
        String path = flashable.getFile().getAbsolutePath();
        // Main's after_install cleanup deletes the file once the phone runs this build
        if (runAsRoot(this, recoveryScript(prefm.getRecovery(), path)) && flashable.isROM()) {
            prefm.setLastInstalledROMId(flashable.getReleaseIncremental());
            prefm.setLastInstalledROMFile(path);
        }
    }

    /**
     * Reads the zip and names its type, or says that it is unreadable.
     */
    public static String type(Context context, Flashable flashable) {
        flashable.getType();
        return flashable.isROM() ? Flashable.ROM : flashable.isGApps() ? Flashable.GAPPS
                : context.getString(R.string.unreadable);
    }

    /**
     * The recovery's script that installs the zip, then the reboot into recovery. TWRP is the
     * default.
     */
    public static List<Command> recoveryScript(String recovery, String zip) {
        List<Command> script = new ArrayList<>();
        if ("cwm".equals(recovery))
            script.add(new Command("install_zip(\"" + zip + "\");", true, "extendedcommand"));
        else if ("cwm_based".equals(recovery))
            script.add(new Command("--update_package=" + zip, true, "command"));
        else
            script.add(new Command("install " + zip, true));
        script.add(new Command("reboot recovery", false));
        return script;
    }

    /**
     * Sends the commands to the root shell: a command file's line is appended to that file in
     * the recovery's folder (TWRP's script when no file is named). Without root access the user
     * is told and nothing is sent.
     */
    public static boolean runAsRoot(Context context, List<Command> commands) {
        if (!RootTools.isAccessGiven()) {
            Toast.makeText(context, RootTools.isRootAvailable() ? R.string.missing_root_access
                    : R.string.missing_root, Toast.LENGTH_LONG).show();
            return false;
        }
        try {
            Shell shell = RootTools.getShell(true);
            for (Command command : commands) {
                String line = command.getLine();
                if (command.requiresCommandFile())
                    line = "echo '" + line + "' >> " + RECOVERY_DIR
                            + (command.getExtendedFilename() == null ? "openrecoveryscript"
                            : command.getExtendedFilename());
                shell.add(new CommandCapture(0, line));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
