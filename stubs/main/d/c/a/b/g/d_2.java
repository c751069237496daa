// Stand-in for Play services' OnSuccessListener (the Play services SDK can't be had here).
package d.c.a.b.g;

public interface d_2<T> {
    void onSuccess(T result);
}
