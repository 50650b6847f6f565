package app.ui;

import android.util.Pair;

import com.bellevia.taldanix.TodoFragment;

import taldanix.list.PlantRecord;

import tasks.BackgroundTask;

public final class TodoItemClickHandler {
    public final BackgroundTask host;
    public final int kind;

    public TodoItemClickHandler(BackgroundTask backgroundTask, int i) {
        this.kind = i;
        this.host = backgroundTask;
    }

    public final void onItemClick(int i) {
        switch (this.kind) {
            case 0: {
                TodoLoader todoLoader = (TodoLoader) this.host.target;
                // Each list holds Pairs whose first element is the PlantRecord; position i must be
                // in range for that list, or get throws.
                long id = ((PlantRecord) ((Pair) todoLoader.todoFragment.pastItems.get(i)).first).id;
                // openPlant is static and takes the fragment as its first argument.
                TodoFragment.openPlant(todoLoader.todoFragment, id);
                return;
            }
            case 1: {
                TodoLoader todoLoader = (TodoLoader) this.host.target;
                long id = ((PlantRecord) ((Pair) todoLoader.todoFragment.todayItems.get(i)).first).id;
                TodoFragment.openPlant(todoLoader.todoFragment, id);
                return;
            }
            case 2: {
                TodoLoader todoLoader = (TodoLoader) this.host.target;
                long id = ((PlantRecord) ((Pair) todoLoader.todoFragment.nextDayItems.get(i)).first).id;
                TodoFragment.openPlant(todoLoader.todoFragment, id);
                return;
            }
            case 3: {
                TodoLoader todoLoader = (TodoLoader) this.host.target;
                long id = ((PlantRecord) ((Pair) todoLoader.todoFragment.in2DaysItems.get(i)).first).id;
                TodoFragment.openPlant(todoLoader.todoFragment, id);
                return;
            }
            case 4: {
                TodoLoader todoLoader = (TodoLoader) this.host.target;
                long id = ((PlantRecord) ((Pair) todoLoader.todoFragment.in3DaysItems.get(i)).first).id;
                TodoFragment.openPlant(todoLoader.todoFragment, id);
                return;
            }
            case 5: {
                TodoLoader todoLoader = (TodoLoader) this.host.target;
                long id = ((PlantRecord) ((Pair) todoLoader.todoFragment.in4DaysItems.get(i)).first).id;
                TodoFragment.openPlant(todoLoader.todoFragment, id);
                return;
            }
            // Any kind other than 0 to 5 uses in5DaysItems.
            default: {
                TodoLoader todoLoader = (TodoLoader) this.host.target;
                long id = ((PlantRecord) ((Pair) todoLoader.todoFragment.in5DaysItems.get(i)).first).id;
                TodoFragment.openPlant(todoLoader.todoFragment, id);
                return;
            }
        }
    }
}
