package branonix.chic.com.branonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LightsPresenterTest {
    @Test
    public void namedValuesAlternateNumericIdsAndNames() {
        final List<Object> options = new ArrayList<>();
        LightsCallbacks.ViewCallbacks view = (LightsCallbacks.ViewCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {LightsCallbacks.ViewCallbacks.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onOptionsUpdate")) {
                        options.add(args[0]);
                    }
                    return null;
                });
        LightsPresenter presenter = new LightsPresenter(view);
        presenter.attachContext(RuntimeEnvironment.getApplication());

        presenter.setNamedValues(new String[] {"Preset"}, new Object[] {"7", "Song A", 9, "Song B"});
        assertArrayEquals(new String[] {"Song A", "Song B"}, (String[]) options.get(options.size() - 1));
        assertThrows(NumberFormatException.class,
                () -> presenter.setNamedValues(new String[] {"Preset"}, new Object[] {"Song A", "7"}));
    }
}
