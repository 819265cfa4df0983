// Stand-in for the Paper scheduler: 20 ticks a second, time passes only when ticks are advanced.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInScheduler implements BukkitScheduler {

    private class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long due;
        private boolean cancelled;

        Task(Runnable runnable, long delay, long period) {
            this.runnable = runnable;
            this.due = now + Math.max(1, delay);
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long now;

    private BukkitTask schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, delay, period);
        tasks.add(task);
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        // The plugin argument is ignored in this stub, so a null or disabled plugin still gets its
        // task scheduled, unlike Bukkit, which rejects both.
        return schedule(task, 0, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1, period));
    }

    /** Lets the ticks pass; the tasks due in a tick run in the order they were scheduled. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            now++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.cancelled || task.due != now) continue;
                task.runnable.run();
                if (task.period > 0) task.due += task.period;
                else task.cancelled = true;
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }
}
