// Stand-in for the image loader's registry: holds the model-loader list.
package f.b.a;

public class j {
    public final f.b.a.q.w.p a_4 = new f.b.a.q.w.p();
}
