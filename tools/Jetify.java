// Build step: rewrites the old support-library references of the jars and AARs in args[0]
// (glide 3.7.0, stickyheadersrecyclerview 0.4.3) to AndroidX, into args[1].
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        File in = new File(args[0]), out = new File(args[1]);
        out.mkdirs();
        Set<FileMapping> files = new HashSet<>();
        for (File f : in.listFiles()) {
            File target = new File(out, f.getName());
            if (!target.exists() || target.lastModified() < f.lastModified()) {
                files.add(new FileMapping(f, target));
            }
        }
        if (files.isEmpty()) {
            return;
        }
        Config config = ConfigParser.INSTANCE.loadDefaultConfig();
        Processor processor = Processor.Companion.createProcessor3(config, false, false, true, false, true, null);
        processor.transform2(files, true, true);
    }
}
