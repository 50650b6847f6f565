package app.ui;

public final class TextUpdateTask implements Runnable {
    public final TodoLoader holder;
    public final StringBuilder line1;
    public final StringBuilder line2;
    public final StringBuilder line3;
    public final StringBuilder line4;

    public TextUpdateTask(TodoLoader todoLoader, StringBuilder sb, StringBuilder sb2, StringBuilder sb3, StringBuilder sb4) {
        this.holder = todoLoader;
        this.line1 = sb;
        this.line2 = sb2;
        this.line3 = sb3;
        this.line4 = sb4;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each StringBuilder is read only when run() executes, so any appends made before that
        // point still appear.
        TodoLoader todoLoader = this.holder;
        todoLoader.titleView.setText(this.line1.toString());
        todoLoader.countView.setText(this.line2.toString());
        todoLoader.dayView.setText(this.line3.toString());
        todoLoader.weekView.setText(this.line4.toString());
    }
}
