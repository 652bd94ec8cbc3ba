/*
 * Lazily created singleton that holds a fixed pool of SlotTable objects, poolSize of them, each
 * built with SlotTable.DEFAULT_SIZE; countItems adds up their game counts.
 */
package app.puzzle;

public class ItemBank {
    /**
     * Read only when the singleton is first built, so changing it later does not resize the pool.
     */
    public static int poolSize = 10;
    private SlotTable[] slots;
    
    private static ItemBank instance;
    
    private ItemBank(){
        slots = new SlotTable[poolSize];
        fillSlots(SlotTable.DEFAULT_SIZE);
        instance = this;
    }
    
    public static ItemBank getInstance(){
        if(instance == null){
            instance = new ItemBank();
        }
        return instance;
    }
    
    private void fillSlots(int sizePerSlot){
        for(int i = 0; i < slots.length; i++){
            slots[i] = new SlotTable(sizePerSlot);         
        }
    }
    
    public SlotTable[] getSlots(){
        return slots;
    }
    
    /**
     * There is no bounds check: an index outside 0 to poolSize minus 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public SlotTable getSlot(int index){
        return slots[index];
    }
    
    /**
     * Adds up each slot's getGameCount() value.
     */
    public int countItems(){
        int count = 0;
        for(int i = 0; i < slots.length; i++){
            count += slots[i].getGameCount();
        }
        return count;
    }
}
