/*
 * Starts console.Dummy as a separate java process in a fresh "work" folder and checks the folders
 * it leaves behind under the temporary root. The folder ../stubs is put first on PATH, so that any
 * commands Dummy starts are looked up there before anywhere else.
 */
package console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DummyTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void dummyRunsItsCommandsOnTheStandIn() throws Exception {
        // "test" has to exist before the launch, because the check at the end expects it to be
        // gone.
        folder.newFolder("test", "inner");
        File work = folder.newFolder("work");
        ProcessBuilder dummy = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", new File("classes").getAbsolutePath(), "console.Dummy").directory(work).inheritIO();
        // getCanonicalPath resolves ../stubs against this JVM's working directory, since the child
        // process runs in work.
        dummy.environment().put("PATH", new File("../stubs").getCanonicalPath() + File.pathSeparator + System.getenv("PATH"));
        assertEquals(0, dummy.start().waitFor());
        File test = new File(folder.getRoot(), "test");
        File test2 = new File(folder.getRoot(), "test2");
        File erererer = new File(work, "erererer");
        // Dummy does not wait for its commands.
        for (int i = 0; i < 50 && (test.exists() || !test2.isDirectory() || !erererer.isDirectory()); i++) {
            // There are at most 50 rounds of 100 ms, about five seconds, before the assertions
            // decide.
            Thread.sleep(100);
        }
        assertFalse(test.exists());
        assertTrue(test2.isDirectory());
        assertTrue(erererer.isDirectory());
    }
}
