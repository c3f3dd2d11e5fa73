package model;

/**
 * One compressed folder: its absolute path and the number of files in it.
 */
public class FolderModel
{
    String name;
    int items;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getItems() {
        return this.items;
    }

    public void setItems(int items) {
        this.items = items;
    }
}
